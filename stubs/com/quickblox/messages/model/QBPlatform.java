// Stand-in for the chat/video-call cloud SDK (not served): a device platform; toString is the service's caption.
package com.quickblox.messages.model;

public enum QBPlatform {
    ANDROID("android"),
    IOS("ios");

    private final String caption;

    QBPlatform(String caption) {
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
