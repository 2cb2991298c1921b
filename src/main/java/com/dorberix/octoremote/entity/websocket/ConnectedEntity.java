/*
 * Plain holder of six public strings: an apikey, a branch, two hashes and two version strings.
 */
package com.dorberix.octoremote.entity.websocket;

public class ConnectedEntity {

    public String apikey;
    public String branch;
    public String config_hash;
    public String display_version;
    public String plugin_hash;
    public String version;
}
