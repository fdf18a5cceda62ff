/*
 * Gson deserializer that maps a JSON string to the QBEventType constant with that exact caption,
 * scanning values() in declaration order.
 */
package com.quickblox.messages.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.quickblox.messages.model.QBEventType;

import java.lang.reflect.Type;

public final class EventTypeDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String notificationTypeCaption = json.getAsString();
        // ONE_SHOT is kept when no caption matches, and the loop stops at the first match.
        QBEventType type = QBEventType.ONE_SHOT;
        for (QBEventType eventType : QBEventType.values()) {
            if (eventType.getCaption().equals(notificationTypeCaption)) {
                type = eventType;
                break;
            }
        }
        return type;
    }
}
