/*
 * Holds layer-progress values in three nested groups, Height, Layer and Print, plus optional fan
 * and feed-rate strings at the top level. Almost every value is a String, including counts and
 * durations in seconds, so callers parse text before doing arithmetic. Only Print carries Integer
 * values.
 */
package com.dorberix.octoremote.entity.plugin.displaylayerprogress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DisplayLayerProgressResponse {
    @NonNull
    public String currentLayer;

    @NonNull
    public Height height;

    @NonNull
    public Layer layer;

    @NonNull
    public Print print;

    @Nullable
    public String fanSpeed;

    @Nullable
    public String feedrate;

    @Nullable
    public String feedrateG0;

    @Nullable
    public String feedrateG1;

    public class Height {
        @NonNull
        public String current;

        @NonNull
        public String total;

        @NonNull
        public String totalFormatted;

        @Nullable
        public String currentFormatted;

        /**
         * The private constructor means only code inside DisplayLayerProgressResponse can create a
         * Height directly. Layer and Print do the same.
         */
        private Height() {}
    }

    public class Layer {
        @NonNull
        public String current;

        @NonNull
        public String total;

        @NonNull
        public String lastLayerDuration;

        @NonNull
        public String lastLayerDurationInSeconds;

        @NonNull
        public String averageLayerDuration;

        @NonNull
        public String averageLayerDurationInSeconds;

        private Layer() {}
    }

    public class Print {
        @NonNull
        public String progress;

        @Nullable
        public String estimatedChangedFilamentTime;

        @Nullable
        public Integer changeFilamentCount;

        @Nullable
        public String changeFilamentTimeLeft;

        @Nullable
        public Integer changeFilamentTimeLeftInSeconds;

        @NonNull
        public String timeLeft;

        /**
         * This is the one Integer in Print marked non-null, while timeLeft beside it is a String.
         */
        @NonNull
        public Integer timeLeftInSeconds;

        @NonNull
        public String estimatedEndTime;

        private Print() {}
    }
}
