/*
 * Plugin message naming its source plugin, with power-supply and GPIO flags in data.
 */
package com.dorberix.octoremote.entity.plugin;

public class PluginWSEntity {
    public String plugin;
    public Data data;

    public class Data {
        public Boolean isPSUOn;
        public Boolean hasGPIO;
    }
}
