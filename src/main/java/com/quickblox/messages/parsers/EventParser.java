/*
 * Parses event responses into QBEvent results. The constructor registers custom Gson adapters for
 * event type, environment, tags query and notification channel. parseJsonResponse then picks the
 * target type for each response before delegating to QBJsonParser: a single QBEventWrap, or an
 * ArrayList of them when the response info reports an array. An array result is then reduced to
 * one element.
 */
package com.quickblox.messages.parsers;

import com.google.gson.reflect.TypeToken;
import com.quickblox.core.exception.ResponseException;
import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.query.Query;
import com.quickblox.core.response.ResponseInfo;
import com.quickblox.core.rest.RestResponse;
import com.quickblox.messages.deserializers.EventTypeDeserializer;
import com.quickblox.messages.deserializers.NotificationChannelDeserializer;
import com.quickblox.messages.deserializers.EnvironmentDeserializer;
import com.quickblox.messages.deserializers.TagsQueryDeserializer;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBEventType;
import com.quickblox.messages.model.QBEventWrap;
import com.quickblox.messages.model.QBNotificationChannel;
import com.quickblox.messages.model.QBTagsQuery;

import java.util.ArrayList;

public final class EventParser extends QBJsonParser<QBEvent> {
    public EventParser(Query request) {
        super(request);
        putJsonTypeAdapter(QBEventType.class, new EventTypeDeserializer());
        putJsonTypeAdapter(QBEnvironment.class, new EnvironmentDeserializer());
        putJsonTypeAdapter(QBTagsQuery.class, new TagsQueryDeserializer());
        putJsonTypeAdapter(QBNotificationChannel.class, new NotificationChannelDeserializer());
    }

    @Override
    public final Object parseJsonResponse(RestResponse restResponse, ResponseInfo responseInfo)
            throws ResponseException {
        // The target type is reset on every call, so a parser reused after an array response still
        // reads a single object correctly.
        deserializer = QBEventWrap.class;
        if (responseInfo.isArray()) {
            // The anonymous TypeToken subclass keeps the generic ArrayList<QBEventWrap> type, so
            // Gson can build a list of wrappers.
            deserializer = new TypeToken<ArrayList<QBEventWrap>>() {
            }.getType();
        }
        Object dataObject = super.parseJsonResponse(restResponse, responseInfo);
        // An array response is reduced to its first event
        if (responseInfo.isArray() && (dataObject instanceof ArrayList)) {
            // An empty array has no event, so it gives null.
            dataObject = ((ArrayList) dataObject).isEmpty() ? null : ((ArrayList) dataObject).get(0);
        }
        return dataObject;
    }
}
