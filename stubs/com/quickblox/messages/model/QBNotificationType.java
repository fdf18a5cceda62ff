// Stand-in for the chat/video-call cloud SDK (not served): the kind of notification an event sends; toString is the service's caption.
package com.quickblox.messages.model;

public enum QBNotificationType {
    PUSH("push"),
    EMAIL("email");

    private final String caption;

    QBNotificationType(String caption) {
        this.caption = caption;
    }

    @Override
    public String toString() {
        return caption;
    }
}
