/*
 * Gson deserializer that builds a CustomControlEntityInput from a JSON object, copying the
 * required default, name and parameter strings and an optional slider range. A missing required
 * key makes get return null, so getAsString throws a NullPointerException, which the outer catch
 * turns into a null result for the whole input; a slider value that is not an object leaves slider
 * null.
 */
package com.dorberix.octoremote.entity;

import com.dorberix.octoremote.entity.control.CustomControlEntityInput;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class CustomControlInputJsonDeserializer implements JsonDeserializer<CustomControlEntityInput> {
    @Override
    public CustomControlEntityInput deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            JsonObject jsonObject = json.getAsJsonObject();
            CustomControlEntityInput input = new CustomControlEntityInput();
            input.defaultValue = jsonObject.get("default").getAsString();
            input.name = jsonObject.get("name").getAsString();
            input.parameter = jsonObject.get("parameter").getAsString();
            try {
                if (!jsonObject.has("slider")) {
                    input.slider = null;
                    return input;
                }
                // If the slider object lacks max, min or step, the NullPointerException is not
                // caught by the inner catch, so the outer catch returns null for the whole input.
                JsonObject sliderObject = jsonObject.get("slider").getAsJsonObject();
                input.slider.max = sliderObject.get("max").getAsInt();
                input.slider.min = sliderObject.get("min").getAsInt();
                input.slider.step = sliderObject.get("step").getAsInt();
            } catch(IllegalStateException e) {
                input.slider = null;
            }

            return input;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
