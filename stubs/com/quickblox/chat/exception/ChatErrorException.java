// Stand-in for the chat/video-call cloud SDK (not served): an error stanza received in a chat.
package com.quickblox.chat.exception;

import org.jivesoftware.smack.packet.XMPPError;

public class ChatErrorException extends Exception {
    private final XMPPError error;

    public ChatErrorException(XMPPError error) {
        super(error == null ? null : String.valueOf(error.getCondition()));
        this.error = error;
    }

    public XMPPError getError() {
        return error;
    }
}
