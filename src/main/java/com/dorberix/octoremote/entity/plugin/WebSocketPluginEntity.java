/*
 * Envelope for a plugin message: plugin holds an identifier string, and data holds a payload typed
 * only by the marker interface Data.
 */
package com.dorberix.octoremote.entity.plugin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WebSocketPluginEntity {
    @NonNull
    public String plugin;
    @Nullable
    public Data data;

    public static final String PLUGIN_TP_LINK = "tplinksmartplug";
    public static final String PLUGIN_PSU_CONTROL = "psucontrol";

    public interface Data { }
}
