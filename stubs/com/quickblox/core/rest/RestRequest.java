// Stand-in for the chat/video-call cloud SDK (not served): one REST request (method, url, parameters).
package com.quickblox.core.rest;

import com.quickblox.core.RestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public class RestRequest {
    private RestMethod method = RestMethod.GET;
    private String url;
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public RestMethod getMethod() {
        return method;
    }

    public void setMethod(RestMethod method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }
}
