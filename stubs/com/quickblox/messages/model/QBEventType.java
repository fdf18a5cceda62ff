// Stand-in for the chat/video-call cloud SDK (not served): when an event is sent; toString is the service's caption.
package com.quickblox.messages.model;

public enum QBEventType {
    ONE_SHOT("one_shot"),
    FIXED_DATE("fixed_date"),
    PERIOD_DATE("period_date");

    private final String caption;

    QBEventType(String caption) {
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
