/*
 * Supplies WebSocketPluginDeserializer objects through the javax.inject Provider interface. The
 * create method returns one shared factory, held in a nested class and built on first use. The get
 * and newInstance methods build a new deserializer each call.
 */
package com.dorberix.octoremote.entity.deserializer;

import javax.inject.Provider;

public final class WebSocketPluginDeserializer_Factory implements Provider<WebSocketPluginDeserializer> {
    public static WebSocketPluginDeserializer_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static WebSocketPluginDeserializer newInstance() {
        return new WebSocketPluginDeserializer();
    }

    @Override
    public WebSocketPluginDeserializer get() {
        return newInstance();
    }

    public static final class InstanceHolder {
        private static final WebSocketPluginDeserializer_Factory INSTANCE = new WebSocketPluginDeserializer_Factory();

        private InstanceHolder() {
        }
    }
}
