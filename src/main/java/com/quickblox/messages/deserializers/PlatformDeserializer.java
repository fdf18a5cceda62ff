/*
 * Gson deserializer that reads the "name" member of a JSON object and returns the QBPlatform
 * constant with that caption.
 */
package com.quickblox.messages.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.quickblox.messages.model.QBPlatform;

import java.lang.reflect.Type;

public final class PlatformDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        QBPlatform[] types = QBPlatform.values();
        String name = json.getAsJsonObject().get("name").getAsString();
        // ANDROID is the result for an unknown name; otherwise the first matching constant wins.
        QBPlatform type = QBPlatform.ANDROID;
        for (QBPlatform item : types) {
            if (item.getCaption().equals(name)) {
                type = item;
                break;
            }
        }
        return type;
    }
}
