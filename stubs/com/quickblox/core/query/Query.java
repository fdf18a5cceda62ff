// Stand-in for the chat/video-call cloud SDK (not served): one REST request to the cloud service.
// performAsync builds it through the subclass's setMethod/setParams/getUrl, lets the in-process
// service stand-in answer it off the main thread and hands the parsed result (or a
// ResponseException with the HTTP status) to the callback on the main looper.
package com.quickblox.core.query;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.auth.settings.ServiceEndpoints;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.RestMethod;
import com.quickblox.core.exception.ResponseException;
import com.quickblox.core.model.QBEntityWrap;
import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.response.ResponseInfo;
import com.quickblox.core.rest.LocalCloudService;
import com.quickblox.core.rest.RestRequest;
import com.quickblox.core.rest.RestResponse;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Query<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "rest-query");
        thread.setDaemon(true);
        return thread;
    });

    /** The entity the request is about. */
    protected Object entity;
    private QBJsonParser<?> parser;

    public void setParser(QBJsonParser<?> parser) {
        this.parser = parser;
    }

    /** The service address with the segments as path, ending in ".json". */
    protected String buildQueryUrl(Object... segments) {
        StringBuilder url = new StringBuilder(ServiceEndpoints.getInstance().getApiEndpoint());
        for (Object segment : segments) {
            url.append('/').append(segment);
        }
        return url.append(".json").toString();
    }

    public String getUrl() {
        return buildQueryUrl();
    }

    public void setMethod(RestRequest request) {
        request.setMethod(RestMethod.GET);
    }

    public void setParams(RestRequest request) {
    }

    /** Puts the value as text; a null value is left out. */
    protected void putValue(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, value.toString());
        }
    }

    /** Runs the request off the main thread; the callback, if any, gets the outcome on the main looper. */
    public void performAsync(final QBEntityCallback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final T result = perform();
                if (callback != null) {
                    mainHandler.post(() -> callback.onSuccess(result));
                }
            } catch (final ResponseException e) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onError(e));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T perform() throws ResponseException {
        RestRequest request = new RestRequest();
        setMethod(request);
        setParams(request);
        request.setUrl(getUrl());
        RestResponse response = LocalCloudService.getInstance().answer(request);
        if (response.getStatus() >= 400) {
            throw new ResponseException(response.getBody(), response.getStatus());
        }
        Object result = null;
        if (parser != null) {
            result = parser.parseJsonResponse(response, new ResponseInfo(response));
        }
        if (result instanceof QBEntityWrap) {
            result = ((QBEntityWrap<?>) result).getEntity();
        }
        return (T) result;
    }
}
