/*
 * Flat message that carries the same kind of progress values as DisplayLayerProgressResponse, with
 * the layer, print and height values at top level plus updateReason and a totalHeightWithExtrusion
 * pair. Most values are strings; only changeFilamentCount, changeFilamentTimeLeftInSeconds and
 * printTimeLeftInSeconds are Integer.
 */
package com.dorberix.octoremote.entity.plugin;

public class DisplayLayerProgressWSEntity {

    public String updateReason;
    public String totalLayer;
    public String currentLayer;
    public String progress;
    public String estimatedChangedFilamentTime;
    public String averageLayerDuration;
    public String averageLayerDurationInSeconds;
    public String lastLayerDuration;
    public String lastLayerDurationInSeconds;
    public String estimatedEndTime;
    public String feedrate;
    public String feedrateG0;
    public String feedrateG1;
    public String fanSpeed;
    public String currentHeight;
    public String currentHeightFormatted;
    public String totalHeight;
    public String totalHeightFormatted;
    public String totalHeightWithExtrusion;
    public String totalHeightWithExtrusionFormatted;
    public Integer changeFilamentCount;
    public String changeFilamentTimeLeft;
    public Integer changeFilamentTimeLeftInSeconds;
    public String printTimeLeft;
    public Integer printTimeLeftInSeconds;
}
