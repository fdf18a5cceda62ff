// Stand-in for the chat/video-call cloud SDK (not served): a failed request, with its HTTP status.
package com.quickblox.core.exception;

public class ResponseException extends Exception {
    private final int httpStatusCode;

    public ResponseException(String message, int httpStatusCode) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
