/*
 * Smart-plug settings: a non-null list of plugs, each with a required ip and currentState plus an
 * optional label and warning flags.
 */
package com.dorberix.octoremote.entity.plugin.tplink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class TPLinkSettingsEntity {
    @NonNull
    public List<SmartPlug> arrSmartplugs;

    /**
     * Static nested class, so a SmartPlug can exist without an outer instance.
     */
    public static class SmartPlug {
        @NonNull
        public String ip;

        @NonNull
        public String currentState;

        @Nullable
        public String label;

        @Nullable
        public Boolean warnPrinting;

        @Nullable
        public Boolean displayWarning;
    }
}
