// Stand-in for the chat/video-call cloud SDK (not served): what a REST answer holds.
package com.quickblox.core.response;

import com.quickblox.core.rest.RestResponse;

public class ResponseInfo {
    private final boolean array;

    public ResponseInfo(RestResponse response) {
        this.array = response.getBody() != null && response.getBody().trim().startsWith("[");
    }

    /** Whether the body is a top-level JSON array. */
    public boolean isArray() {
        return array;
    }
}
