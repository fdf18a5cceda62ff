/*
 * List query against the subscriptions endpoint. The constructor builds a QBDirectListParser and
 * registers adapters for platform and notification channel. It then sets the target type to an
 * ArrayList of QBSubscriptionWrap and installs the parser on the query.
 */
package com.quickblox.messages.query;

import com.google.gson.reflect.TypeToken;
import com.quickblox.core.parser.QBDirectListParser;
import com.quickblox.core.query.ListQuery;
import com.quickblox.messages.deserializers.NotificationChannelDeserializer;
import com.quickblox.messages.deserializers.PlatformDeserializer;
import com.quickblox.messages.model.QBNotificationChannel;
import com.quickblox.messages.model.QBPlatform;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.messages.model.QBSubscriptionWrap;

import java.util.ArrayList;

public class GetSubscriptionsRequest extends ListQuery<QBSubscription> {
    public GetSubscriptionsRequest() {
        QBDirectListParser parser = new QBDirectListParser<>(this);
        parser.putJsonTypeAdapter(QBPlatform.class, new PlatformDeserializer());
        parser.putJsonTypeAdapter(QBNotificationChannel.class, new NotificationChannelDeserializer());
        // The response is read as a bare array of wrappers, which is the shape the direct list
        // parser expects.
        parser.setDeserializer(new TypeToken<ArrayList<QBSubscriptionWrap>>() {
        }.getType());
        setParser(parser);
    }

    @Override
    public String getUrl() {
        return buildQueryUrl("subscriptions");
    }
}
