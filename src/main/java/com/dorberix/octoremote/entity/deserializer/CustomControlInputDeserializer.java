package com.dorberix.octoremote.entity.deserializer;

import com.dorberix.octoremote.entity.control.CustomControlEntityInput;

import f6.n_2;
import f6.o_2;
import f6.p_2;
import f6.s_2;

import java.lang.reflect.Type;

public class CustomControlInputDeserializer implements o_2<CustomControlEntityInput> {
    @Override
    public CustomControlEntityInput deserialize(p_2 json, Type typeOfT, n_2 context) {
        // A NullPointerException from any read gives null for the whole input, never a half-filled
        // one.
        try {
            s_2 jsonObject = json.k();
            CustomControlEntityInput entity = new CustomControlEntityInput();
            entity.defaultValue = jsonObject.p("default").o();
            entity.name = jsonObject.p("name").o();
            entity.parameter = jsonObject.p("parameter").o();
            try {
                s_2 sliderObject = jsonObject.p("slider").k();
                entity.slider.max = sliderObject.p("max").j();
                entity.slider.min = sliderObject.p("min").j();
                entity.slider.step = sliderObject.p("step").j();
            // slider is not an object
            } catch (IllegalStateException e) {
                // Only the slider is dropped here. Name, parameter and defaultValue are still
                // returned.
                entity.slider = null;
            }
            return entity;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
