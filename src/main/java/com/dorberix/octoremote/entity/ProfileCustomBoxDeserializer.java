/*
 * Gson deserializer that reads the six integer keys x_min through z_max of a JSON object into a
 * ProfileCustomBoxEntity. It gives either a full box or none: a missing key (get returns null) or
 * an element that is not an object ends in a caught exception and null, never a partly filled box.
 */
package com.dorberix.octoremote.entity;

import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class ProfileCustomBoxDeserializer implements JsonDeserializer<ProfileCustomBoxEntity> {
    @Override
    public ProfileCustomBoxEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            JsonObject jsonObject = json.getAsJsonObject();
            ProfileCustomBoxEntity entity = new ProfileCustomBoxEntity();
            entity.xMin = jsonObject.get("x_min").getAsInt();
            entity.xMax = jsonObject.get("x_max").getAsInt();
            entity.yMin = jsonObject.get("y_min").getAsInt();
            entity.yMax = jsonObject.get("y_max").getAsInt();
            entity.zMin = jsonObject.get("z_min").getAsInt();
            entity.zMax = jsonObject.get("z_max").getAsInt();
            return entity;
        } catch (IllegalStateException | NullPointerException e) {
            return null;
        }
    }
}
