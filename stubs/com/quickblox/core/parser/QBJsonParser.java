// Stand-in for the chat/video-call cloud SDK (not served): reads a JSON answer with Gson into the
// deserializer type, using the registered type adapters.
package com.quickblox.core.parser;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.quickblox.core.exception.ResponseException;
import com.quickblox.core.query.Query;
import com.quickblox.core.response.ResponseInfo;
import com.quickblox.core.rest.RestResponse;

import java.lang.reflect.Type;

public class QBJsonParser<T> {
    /** The type the answer is read into. */
    protected Type deserializer;
    private final GsonBuilder gsonBuilder = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

    public QBJsonParser(Query request) {
    }

    public void putJsonTypeAdapter(Class<?> type, JsonDeserializer<?> adapter) {
        gsonBuilder.registerTypeAdapter(type, adapter);
    }

    public void setDeserializer(Type deserializer) {
        this.deserializer = deserializer;
    }

    public Object parseJsonResponse(RestResponse restResponse, ResponseInfo responseInfo)
            throws ResponseException {
        try {
            return gsonBuilder.create().fromJson(restResponse.getBody(), deserializer);
        } catch (JsonParseException | IllegalStateException e) {
            throw new ResponseException("Unreadable answer: " + e.getMessage(), restResponse.getStatus());
        }
    }
}
