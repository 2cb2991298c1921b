/*
 * Smart-plug payload for WebSocketPluginEntity.data. Every field is unannotated, and
 * powerOffWhenIdle is the only one that is not a String.
 */
package com.dorberix.octoremote.entity.plugin.tplink;

import com.dorberix.octoremote.entity.plugin.WebSocketPluginEntity;

public class TPLinkResponse implements WebSocketPluginEntity.Data {
    public String type;
    public String currentState;
    public String ip;
    public Boolean powerOffWhenIdle;
    public String timeoutValue;
    public String emeter;
}
