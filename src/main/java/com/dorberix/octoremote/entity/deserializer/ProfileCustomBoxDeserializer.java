/*
 * Reads a profile's custom box from JSON, taking float minimum and maximum values for x, y and z
 * from the keys x_min through z_max. Missing keys or input that is not an object give null instead
 * of a partly filled box.
 */
package com.dorberix.octoremote.entity.deserializer;

import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class ProfileCustomBoxDeserializer implements JsonDeserializer<ProfileCustomBoxEntity> {
    @Override
    public ProfileCustomBoxEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A missing key makes get return null, and getAsFloat then throws a NullPointerException.
        // Input that is not an object throws an IllegalStateException. The catch turns both into a
        // null result.
        try {
            JsonObject jsonObject = json.getAsJsonObject();
            ProfileCustomBoxEntity entity = new ProfileCustomBoxEntity();
            entity.xMin = jsonObject.get("x_min").getAsFloat();
            entity.xMax = jsonObject.get("x_max").getAsFloat();
            entity.yMin = jsonObject.get("y_min").getAsFloat();
            entity.yMax = jsonObject.get("y_max").getAsFloat();
            entity.zMin = jsonObject.get("z_min").getAsFloat();
            entity.zMax = jsonObject.get("z_max").getAsFloat();
            return entity;
        } catch (IllegalStateException | NullPointerException e) {
            return null;
        }
    }
}
