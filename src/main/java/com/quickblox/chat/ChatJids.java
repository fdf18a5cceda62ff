/*
 * Builds and parses the XMPP address strings used by chat, based on the chat domain read from
 * AuthConfig when the enum instance is created. Instance methods append that domain; static
 * helpers split addresses at '/', '-', '@' and '_' and return -1 or null when a part is missing.
 */
package com.quickblox.chat;

import com.quickblox.auth.config.AuthConfig;
import com.quickblox.users.model.QBUser;

@SuppressWarnings("Duplicates")
public enum ChatJids {

    INSTANCE;

    String domain = AuthConfig.getInstance().getChatDomain();

    private String getAtDomain() {
        return ("@" + domain);
    }

    public final String getMucDomain() {
        return ("muc." + domain);
    }

    /**
     * buildUserJid joins the id and AuthConfig's chatDomain with '-', then '@' and this domain are
     * appended; with both equal to D, user 42 yields "42-D@D".
     */
    public final String getUserJid(int userId) {
        String jid = buildUserJid(new QBUser(userId));
        return jid + getAtDomain();
    }

    public final String getMucSuffix() {
        return "@muc." + domain;
    }

    /**
     * Takes the text before the first '/' and then before the first '-': "42-D@D/res" gives 42,
     * while a non-numeric part gives -1.
     */
    public static int parseUserId(String jid) {
        int userId;

        try {
            // chat jid
            userId = Integer.parseInt(jid.split("/")[0].split("-")[0]);

        } catch (NumberFormatException e) {
            userId = -1;
        }
        return userId;
    }

    public final boolean containsAtDomain(String jid) {
        return jid.contains(getAtDomain());
    }

    public final boolean containsMucSuffix(String jid) {
        return jid.contains(getMucSuffix());
    }

    public static String buildUserJid(QBUser user) {
        int userId = user.getId();
        return String.format("%s-%s", userId, AuthConfig.getInstance().chatDomain);
    }

    /**
     * Returns the segment after the first '/'; "a/" gives null because split drops trailing empty
     * strings.
     */
    public static String getResource(String jid) {
        String resource = null;

        if (jid.contains("/")) {
            String[] tokens = jid.split("/");
            if (tokens.length > 1) {
                resource = tokens[1];
            }
        }
        return resource;
    }

    public static Integer parseResourceId(String jid) {
        Integer resourceId = null;

        if (jid.contains("/")) {
            try {
                String[] tokens = jid.split("/");
                if (tokens.length > 1) {
                    resourceId = Integer.valueOf(tokens[1]);
                }
            } catch (NumberFormatException e) {
                //JID is not standard ----@-----.-------/resource_name
            }
        }

        return resourceId;
    }

    public static String extractRoomName(String roomJid) {
        String roomName = null;
        try {
            roomName = roomJid.split("@")[0].split("_")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomName;
    }
}
