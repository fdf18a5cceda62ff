// Stand-in for the chat/video-call cloud SDK (not served): the push environment of an event or subscription; toString is the service's caption.
package com.quickblox.messages.model;

public enum QBEnvironment {
    DEVELOPMENT("development"),
    PRODUCTION("production");

    private final String caption;

    QBEnvironment(String caption) {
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
