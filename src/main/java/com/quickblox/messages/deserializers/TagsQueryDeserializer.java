/*
 * Gson deserializer that builds a QBTagsQuery from a JSON object with a fresh default Gson, so
 * adapters registered on the calling parser do not apply inside it.
 */
package com.quickblox.messages.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quickblox.messages.model.QBTagsQuery;

import java.lang.reflect.Type;

public final class TagsQueryDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json instanceof JsonObject) {
            return new Gson().fromJson(json.toString(), QBTagsQuery.class);
        }
        // Any element that is not an object, such as a string, an array or JSON null, yields null.
        return null;
    }
}
