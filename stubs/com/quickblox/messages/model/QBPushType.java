// Stand-in for the chat/video-call cloud SDK (not served): the push service an event message is shaped for; toString is the service's caption.
package com.quickblox.messages.model;

public enum QBPushType {
    GCM("gcm"),
    APNS("apns");

    private final String caption;

    QBPushType(String caption) {
        this.caption = caption;
    }

    @Override
    public String toString() {
        return caption;
    }
}
