/*
 * Builds and compares user lists for a selection of user ids. It uses placeholder users whose full
 * name is just the id. mergeUsers and missingUserIds share the same membership test, and init
 * clears the session and local data singletons.
 */
package com.dorvolix.livevideochat.randomchatting.Utils;

import android.content.Context;

import com.quickblox.users.model.QBUser;
import com.dorvolix.livevideochat.randomchatting.base.session.ChatSessionManager;
import com.dorvolix.livevideochat.randomchatting.data.LocalDataManager;

import java.util.ArrayList;
import java.util.List;

public final class UserListHelper {

    private static ChatSessionManager sessionManager;

    private static LocalDataManager localDataManager;

    /**
     * The placeholder stands in for a user whose details are not loaded yet.
     */
    private static QBUser buildUser(Integer userId) {
        QBUser user = new QBUser(userId);
        user.setFullName(String.valueOf(userId));
        return user;
    }

    /**
     * Puts placeholders for selected ids that qbUsers does not contain first, then all of qbUsers.
     * If qbUsers holds a user equal to the placeholder for 5, selecting [5, 7] gives [placeholder
     * 7, that user]. A repeated id yields repeated placeholders.
     */
    public static ArrayList<QBUser> mergeUsers(ArrayList<QBUser> qbUsers, List<Integer> selectedIds) {
        ArrayList<QBUser> dialogUsers = new ArrayList<>();

        for (Integer selectedId : selectedIds) {
            QBUser newUser = UserListHelper.buildUser(selectedId);
            // The test uses the list's contains, so it relies on how QBUser equality treats a
            // fresh placeholder.
            if (!qbUsers.contains(newUser)) {
                dialogUsers.add(newUser);
            }
        }
        dialogUsers.addAll(qbUsers);
        return dialogUsers;
    }

    /**
     * Both managers are cached on first call and cleared on every call.
     */
    public static void init(final Context context) {
        if (sessionManager == null) {
            sessionManager =  ChatSessionManager.getInstance();
        }
        sessionManager.clear();

        if (localDataManager == null) {
            localDataManager =  LocalDataManager.getInstance(context);
        }
        localDataManager.clear();
    }


    /**
     * Applies the same test as mergeUsers but returns the ids, in selection order.
     */
    public static ArrayList<Integer> missingUserIds(ArrayList<QBUser> qbUsers, List<Integer> selectedIds) {
        ArrayList<Integer> missingUsersIds = new ArrayList<>();

        for (Integer selectedId : selectedIds) {
            QBUser newUser = UserListHelper.buildUser(selectedId);
            if (!qbUsers.contains(newUser)) {
                missingUsersIds.add(selectedId);
            }
        }
        return missingUsersIds;
    }
}
