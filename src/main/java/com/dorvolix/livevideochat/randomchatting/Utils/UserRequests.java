package com.dorvolix.livevideochat.randomchatting.Utils;

import com.quickblox.auth.b.o;
import com.quickblox.auth.b.p;
import com.quickblox.auth.b.q;
import com.quickblox.core.c_2;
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
    public static void fetchUserById(final int userID, final c_2<Void> callback) {
        QBUser userForSignIn = new QBUser(userID);
        new p(userForSignIn).performAsync(callback);
    }


    public static void createUser(QBUser user, c_2<QBUser> callback) {
        o query = new o(user);
        query.performAsync(callback);
    }

    public static void fetchUsersByIds(Collection<Integer> usersIds, c_2<ArrayList<QBUser>> callback) {
        new b_2(usersIds, "number id in ").performAsync(callback);
    }


    public static void updateUser(QBUser user, final c_2<QBUser> callback) {
        final q query = new q(user);

        query.performAsync(callback);
    }

}
