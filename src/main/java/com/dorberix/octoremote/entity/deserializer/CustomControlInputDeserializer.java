/*
 * Reads a custom control input from JSON by hand. Default, name and parameter are read first as
 * strings, then the slider's max, min and step are read inside an inner try. A failure in the
 * inner try removes only the slider and keeps the rest of the input.
 */
package com.dorberix.octoremote.entity.deserializer;

import com.dorberix.octoremote.entity.control.CustomControlEntityInput;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class CustomControlInputDeserializer implements JsonDeserializer<CustomControlEntityInput> {
    @Override
    public CustomControlEntityInput deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A NullPointerException from a required read gives null for the whole input, never a half-filled
        // one.
        try {
            // If json is not an object, this throws IllegalStateException, which the outer catch
            // does not handle, so the exception leaves the method.
            JsonObject jsonObject = json.getAsJsonObject();
            CustomControlEntityInput entity = new CustomControlEntityInput();
            entity.defaultValue = jsonObject.get("default").getAsString();
            entity.name = jsonObject.get("name").getAsString();
            entity.parameter = jsonObject.get("parameter").getAsString();
            try {
                JsonObject sliderObject = jsonObject.get("slider").getAsJsonObject();
                // A missing key makes get return null, and the getAsInt that follows then throws a
                // NullPointerException, which the inner catch handles.
                entity.slider.max = sliderObject.get("max").getAsInt();
                entity.slider.min = sliderObject.get("min").getAsInt();
                entity.slider.step = sliderObject.get("step").getAsInt();
            // slider is missing or not an object
            } catch (IllegalStateException | NullPointerException e) {
                // Replaces the default empty Slider so callers can detect a missing slider by
                // null. Any values already read into it are dropped with it.
                entity.slider = null;
            }
            return entity;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
