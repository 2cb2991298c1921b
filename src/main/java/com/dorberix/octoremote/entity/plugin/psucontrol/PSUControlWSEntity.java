/*
 * Power-supply payload for WebSocketPluginEntity.data. Both boxed Booleans are unannotated and may
 * be null.
 */
package com.dorberix.octoremote.entity.plugin.psucontrol;

import com.dorberix.octoremote.entity.plugin.WebSocketPluginEntity;

public class PSUControlWSEntity implements WebSocketPluginEntity.Data {
    public Boolean isPSUOn;
    public Boolean hasGPIO;
}
