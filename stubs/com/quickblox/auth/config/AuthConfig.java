// Stand-in for the chat/video-call cloud SDK (not served): the chat domain, from the setting
// quickblox.chat.domain (this machine by default).
package com.quickblox.auth.config;

public final class AuthConfig {
    private static final AuthConfig INSTANCE = new AuthConfig();

    public String chatDomain = System.getProperty("quickblox.chat.domain", "localhost");

    public static AuthConfig getInstance() {
        return INSTANCE;
    }

    public String getChatDomain() {
        return chatDomain;
    }
}
