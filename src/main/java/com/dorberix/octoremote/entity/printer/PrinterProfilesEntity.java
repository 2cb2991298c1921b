/*
 * Printer profiles stored in a map keyed by string. Each Profile gives an id, several flags, model
 * data, per-axis speed and inversion, the extruder layout and the build volume. Axes, Axis and
 * Extruder nest inside Profile, while Volume sits directly in PrinterProfilesEntity but is
 * referenced from Profile.volume.
 */
package com.dorberix.octoremote.entity.printer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PrinterProfilesEntity {
    /**
     * Unannotated, so it may be null.
     */
    public Map<String, Profile> profiles;

    public class Profile {

        @NonNull
        public String id;

        @NonNull
        public Axes axes;

        /**
         * Gson reads the JSON key default into isDefault, because default is a Java keyword and
         * cannot be a field name.
         */
        @SerializedName("default")
        @NonNull
        public Boolean isDefault;

        @NonNull
        public Boolean current;

        @NonNull
        public Boolean heatedBed;

        @NonNull
        public Boolean heatedChamber;

        @NonNull
        public String model;

        @NonNull
        public String name;

        @NonNull
        public String color;

        @NonNull
        public String resource;

        @NonNull
        public Extruder extruder;

        @NonNull
        public Volume volume;

        public class Axes {
            @NonNull
            public Axis x;

            @NonNull
            public Axis y;
            
            @NonNull
            public Axis z;
            
            @NonNull
            public Axis e;

            public class Axis {
                @NonNull
                public Integer speed;

                @NonNull
                public Boolean inverted;
            }
        }

        public class Extruder {
            @NonNull
            public Integer count;

            @NonNull
            public Boolean sharedNozzle;

            @NonNull
            public Float nozzleDiameter;

            /**
             * Nested lists of Float values. Nothing here checks their sizes against count.
             */
            @NonNull
            public List<List<Float>> offsets;
        }
    }

    public class Volume {
        @NonNull
        public String formFactor;

        @NonNull
        public Float width;
        
        @NonNull
        public Float depth;
        
        @NonNull
        public Float height;

        @Nullable
        public String origin;

        /**
         * Gson maps custom_box to customBox. Each of the box's six bounds is nullable as well.
         */
        @Nullable
        @SerializedName("custom_box")
        public ProfileCustomBoxEntity customBox;
    }
}
