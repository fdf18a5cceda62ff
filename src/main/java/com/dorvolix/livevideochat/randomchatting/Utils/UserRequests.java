package com.dorvolix.livevideochat.randomchatting.Utils;

import com.quickblox.auth.b.o;
import com.quickblox.auth.b.p;
import com.quickblox.auth.b.q;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.c.b_2;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Each helper builds one request and runs it with performAsync, so it returns at once and the
 * outcome reaches only the given callback.
 */
public class UserRequests {

    private String tag = UserRequests.class.getSimpleName();

    /**
     * The success value is Void, so the callback learns only whether the request succeeded.
     */
    public static void fetchUserById(final int userID, final QBEntityCallback<Void> callback) {
        QBUser userForSignIn = new QBUser(userID);
        new p(userForSignIn).performAsync(callback);
    }


    public static void createUser(QBUser user, QBEntityCallback<QBUser> callback) {
        o query = new o(user);
        query.performAsync(callback);
    }

    public static void fetchUsersByIds(Collection<Integer> usersIds, QBEntityCallback<ArrayList<QBUser>> callback) {
        new b_2(usersIds, "number id in ").performAsync(callback);
    }


    public static void updateUser(QBUser user, final QBEntityCallback<QBUser> callback) {
        final q query = new q(user);

        query.performAsync(callback);
    }

}
