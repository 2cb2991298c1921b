/*
 * Holds five parts, connected, event, plugin, current and history, where current and history are
 * both HistoryEntity.
 */
package com.dorberix.octoremote.entity.websocket;

import com.dorberix.octoremote.entity.plugin.WebSocketPluginEntity;

public class WebSocketEntity {
    public ConnectedEntity connected;
    public EventEntity event;
    public WebSocketPluginEntity plugin;
    public HistoryEntity current;
    public HistoryEntity history;
}
