/*
 * Flat form of the layer-progress data. Height, layer, timing, filament-change, speed and fan
 * values are all top-level fields here, instead of the nested groups used by
 * DisplayLayerProgressResponse, and an updateReason string is added.
 */
package com.dorberix.octoremote.entity.plugin.displaylayerprogress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DisplayLayerProgressWSEntity {
    @NonNull
    public String currentHeight;
    /**
     * Has no nullability annotation, so nothing here promises a value. changeFilamentCount and
     * changeFilamentTimeLeftInSeconds are the same.
     */
    public String currentHeightFormatted;
    @NonNull
    public String totalHeight;
    @NonNull
    public String totalHeightFormatted;
    @NonNull
    public String totalHeightWithExtrusion;
    @NonNull
    public String totalHeightWithExtrusionFormatted;
    @NonNull
    public String currentLayer;
    @NonNull
    public String totalLayer;
    @NonNull
    public String lastLayerDuration;
    @NonNull
    public String lastLayerDurationInSeconds;
    @NonNull
    public String averageLayerDuration;
    @NonNull
    public String averageLayerDurationInSeconds;
    @Nullable
    public String printTimeLeft;
    /**
     * Seconds are an Integer here, but lastLayerDurationInSeconds and
     * averageLayerDurationInSeconds are Strings.
     */
    @Nullable
    public Integer printTimeLeftInSeconds;
    @NonNull
    public String estimatedEndTime;
    @Nullable
    public String estimatedChangedFilamentTime;
    public Integer changeFilamentCount;
    public Integer changeFilamentTimeLeftInSeconds;
    @Nullable
    public String changeFilamentTimeLeft;
    @NonNull
    public String progress;
    @Nullable
    public String fanSpeed;
    @Nullable
    public String feedrate;
    @Nullable
    public String feedrateG0;
    @Nullable
    public String feedrateG1;
    @NonNull
    public String updateReason;
}
