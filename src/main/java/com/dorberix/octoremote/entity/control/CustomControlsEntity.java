/*
 * Mirrors a list of custom controls read from JSON. Each control can nest further controls in
 * children, which forms a tree, and can carry inputs, a command, a script or a command list.
 */
package com.dorberix.octoremote.entity.control;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomControlsEntity {
    public List<Control> controls;

    public class Control {
        public Boolean collapsed;
        public String command;
        public List<Control> children;
        public String confirm;
        @SerializedName("default")
        public String defaultOutput;
        public List<CustomControlEntityInput> input;
        public String key;
        public String layout;
        public String name;
        public String regex;
        public String script;
        public String template;
        public String template_key;
        public List<String> commands;
    }
}
