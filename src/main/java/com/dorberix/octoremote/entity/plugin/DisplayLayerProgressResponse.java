/*
 * Data holder for print progress, grouping layer, print and height values into three nested
 * objects next to the feedrate and fan values. Almost every value is a string; only
 * timeLeftInSeconds, changeFilamentTimeLeftInSeconds and changeFilamentCount are Integer, so
 * averageLayerDurationInSeconds and lastLayerDurationInSeconds still need parsing before use as
 * numbers.
 */
package com.dorberix.octoremote.entity.plugin;

public class DisplayLayerProgressResponse {

    public String feedrate;
    public String feedrateG0;
    public String feedrateG1;
    public String fanSpeed;
    public String currentLayer;
    public Layer layer;
    public Print print;
    public Height height;

    /**
     * A non-static inner class, so each instance belongs to an enclosing response; the private
     * constructor leaves creation to the outer class or to reflection.
     */
    public class Layer {
        public String total;
        public String current;
        public String averageLayerDuration;
        public String averageLayerDurationInSeconds;
        public String lastLayerDuration;
        public String lastLayerDurationInSeconds;

        private Layer() {}
    }

    public class Print {
        public String timeLeft;
        public Integer timeLeftInSeconds;
        public String progress;
        public String estimatedEndTime;
        public String estimatedChangedFilamentTime;
        public String changeFilamentTimeLeft;
        public Integer changeFilamentTimeLeftInSeconds;
        public Integer changeFilamentCount;

        private Print() {}
    }

    public class Height {
        public String current;
        public String currentFormatted;
        public String total;
        public String totalFormatted;

        private Height() {}
    }
}
