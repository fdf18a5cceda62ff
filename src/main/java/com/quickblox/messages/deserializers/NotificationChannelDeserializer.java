/*
 * Gson deserializer that reads the "name" member of a JSON object and returns the
 * QBNotificationChannel constant whose caption equals it.
 */
package com.quickblox.messages.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.quickblox.messages.model.QBNotificationChannel;

import java.lang.reflect.Type;

public final class NotificationChannelDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        QBNotificationChannel[] types = QBNotificationChannel.values();
        // The element must be an object with a string "name" member; a bare JSON string makes
        // getAsJsonObject throw.
        String name = json.getAsJsonObject().get("name").getAsString();
        // PULL is returned when the name matches no caption.
        QBNotificationChannel type = QBNotificationChannel.PULL;
        for (QBNotificationChannel item : types) {
            if (item.getCaption().equals(name)) {
                type = item;
                break;
            }
        }
        return type;
    }
}
