// Stand-in for the chat/video-call cloud SDK (not served): where the service is, from the settings
// quickblox.chat.host and quickblox.api.endpoint (this machine by default).
package com.quickblox.auth.settings;

public final class ServiceEndpoints {
    private static final ServiceEndpoints INSTANCE = new ServiceEndpoints();

    public static ServiceEndpoints getInstance() {
        return INSTANCE;
    }

    public String getChatHost() {
        return System.getProperty("quickblox.chat.host", "127.0.0.1");
    }

    public String getApiEndpoint() {
        return System.getProperty("quickblox.api.endpoint", "http://127.0.0.1");
    }
}
