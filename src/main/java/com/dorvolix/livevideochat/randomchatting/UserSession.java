/*
 * Rebuilds a QBUser from the values stored under the qb_user_* keys in ChatSessionManager, without
 * any network call.
 */
package com.dorvolix.livevideochat.randomchatting;

import android.text.TextUtils;

import com.dorvolix.livevideochat.randomchatting.base.session.ChatSessionManager;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.model.QBUser;

import java.util.Arrays;

/** The chat-service user CreateUserQB saved in the session. */
public final class UserSession {

    /** Null until a user was saved. */
    public static QBUser getCurrentUser() {
        ChatSessionManager session = ChatSessionManager.getInstance();
        // Only the id key decides whether a user exists; any other key that is missing makes get
        // return null for that field.
        if (!session.has("qb_user_id")) {
            return null;
        }
        // The id must have been saved as an Integer; a Long or String stored there makes this cast
        // throw ClassCastException.
        QBUser user = new QBUser((Integer) session.get("qb_user_id"));
        user.setLogin((String) session.get("qb_user_login"));
        user.setPassword((String) session.get("qb_user_password"));
        user.setFullName((String) session.get("qb_user_full_name"));
        String tags = (String) session.get("qb_user_tags");
        if (!TextUtils.isEmpty(tags)) {
            // Tags are stored as one comma-joined string, so "a,b" becomes the list [a, b]; an
            // empty or null string leaves the tags unset.
            user.setTags(new StringifyArrayList<>(Arrays.asList(tags.split(","))));
        }
        return user;
    }
}
