/*
 * Wraps QuickBlox user create, fetch, update and delete requests. Each method builds one request
 * and runs it with performAsync. The result or error arrives later through the caller's callback,
 * not as a return value.
 */
package com.dorvolix.livevideochat.randomchatting.Utils;

import com.quickblox.auth.query.CreateUserRequest;
import com.quickblox.auth.query.DeleteUserRequest;
import com.quickblox.auth.query.UpdateUserRequest;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.query.GetUsersRequest;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

public class UserRequests {

    private String tag = UserRequests.class.getSimpleName();

    /**
     * Only the id is set on the QBUser, which is all the delete request is given.
     */
    public static void deleteUserById(final int userID, final QBEntityCallback<Void> callback) {
        QBUser user = new QBUser(userID);
        new DeleteUserRequest(user).performAsync(callback);
    }


    public static void createUser(QBUser user, QBEntityCallback<QBUser> callback) {
        new CreateUserRequest(user).performAsync(callback);
    }

    public static void fetchUsersByIds(Collection<Integer> usersIds, QBEntityCallback<ArrayList<QBUser>> callback) {
        // Fetches users by the given ids. The string passes the lookup field and operator to the
        // request unchanged.
        new GetUsersRequest(usersIds, "number id in ").performAsync(callback);
    }


    public static void updateUser(QBUser user, final QBEntityCallback<QBUser> callback) {
        new UpdateUserRequest(user).performAsync(callback);
    }

}
