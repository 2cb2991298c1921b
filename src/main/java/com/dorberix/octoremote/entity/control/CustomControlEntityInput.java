/*
 * Holds one input of a custom control from JSON: its name, parameter, a default value read from
 * the key default, and slider bounds.
 */
package com.dorberix.octoremote.entity.control;

import com.google.gson.annotations.SerializedName;

public class CustomControlEntityInput {
    public String name;
    public String parameter;
    @SerializedName("default")
    public String defaultValue;
    public Slider slider = new Slider();

    public class Slider {
        public int min;
        public int max;
        public int step;
    }
}
