/*
 * Groups several settings sections: terminal filters, temperature profiles with auto-send options,
 * an uppercase blacklist, and plugin settings. Every top-level section is nullable, so each one
 * needs a null check before use.
 */
package com.dorberix.octoremote.entity.settings;

import androidx.annotation.Nullable;

import com.dorberix.octoremote.entity.plugin.tplink.TPLinkSettingsEntity;

import java.util.List;

public class SettingsEntity {
    @Nullable
    public List<TerminalFilter> terminalFilters;

    @Nullable
    public Temperature temperature;

    @Nullable
    public Feature feature;

    @Nullable
    public Plugins plugins;

    public class TerminalFilter {
        public String name;
        public String regex;
    }

    public class Temperature {
        public List<Profile> profiles;

        public String cutoff;

        public Boolean sendAutomatically;

        public Integer sendAutomaticallyAfter;

        public class Profile {
            public String name;

            /**
             * Temperatures per heater are stored as Integer, and any of them may be null.
             */
            public Integer extruder;

            public Integer bed;

            public Integer chamber;
        }

    }

    public class Feature {
        public List<String> autoUppercaseBlacklist;
    }

    public class Plugins {
        /**
         * The field name is spelled the same as WebSocketPluginEntity.PLUGIN_TP_LINK, and it holds
         * that plugin's settings.
         */
        public TPLinkSettingsEntity tplinksmartplug;
    }
}
