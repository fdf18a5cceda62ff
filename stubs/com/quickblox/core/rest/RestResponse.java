// Stand-in for the chat/video-call cloud SDK (not served): a REST answer (HTTP status and raw JSON body).
package com.quickblox.core.rest;

public class RestResponse {
    private final int status;
    private final String body;

    public RestResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}
