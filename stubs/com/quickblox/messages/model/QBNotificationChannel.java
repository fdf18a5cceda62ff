// Stand-in for the chat/video-call cloud SDK (not served): a way notifications reach a device or user; toString is the service's caption.
package com.quickblox.messages.model;

public enum QBNotificationChannel {
    EMAIL("email"),
    APNS("apns"),
    GCM("gcm"),
    PULL("pull");

    private final String caption;

    QBNotificationChannel(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    @Override
    public String toString() {
        return caption;
    }
}
