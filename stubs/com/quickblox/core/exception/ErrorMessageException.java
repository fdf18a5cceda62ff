// Stand-in for the chat/video-call cloud SDK (not served): a failure that is only a message.
package com.quickblox.core.exception;

public class ErrorMessageException extends ResponseException {
    public ErrorMessageException(String message) {
        super(message, 0);
    }
}
