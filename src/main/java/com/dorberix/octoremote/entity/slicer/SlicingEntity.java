/*
 * Holds slicer descriptions under three fixed fields, slic3r, cura and curalegacy, and each is
 * null when its key is absent. Each Slicer keeps its profiles in a map of Profile keyed by string.
 */
package com.dorberix.octoremote.entity.slicer;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SlicingEntity {
    public Slicer slic3r;
    public Slicer cura;
    public Slicer curalegacy;

    public class Slicer {
        public String key;

        @SerializedName("default")
        public boolean isDefault;

        public String displayName;
        public boolean sameDevice;
        public Map<String, Profile> profiles;

        public class Profile {
            public String key;

            @SerializedName("default")
            public boolean isDefault;

            public String displayName;
            public String description;
            public String resource;
        }
    }
}
