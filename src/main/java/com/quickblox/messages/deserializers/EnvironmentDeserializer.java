/*
 * Gson deserializer that turns a JSON string into the QBEnvironment constant whose caption equals
 * it exactly.
 */
package com.quickblox.messages.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.quickblox.messages.model.QBEnvironment;

import java.lang.reflect.Type;

public final class EnvironmentDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String environmentCaption = json.getAsString();
        for (QBEnvironment environment : QBEnvironment.values()) {
            if (environment.getCaption().equals(environmentCaption)) {
                return environment;
            }
        }
        // A caption that matches no constant is not an error: the method falls back to
        // DEVELOPMENT.
        return QBEnvironment.DEVELOPMENT;
    }
}
