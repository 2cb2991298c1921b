/*
 * Supplies CustomControlInputDeserializer objects through the javax.inject Provider interface. The
 * create method returns one shared factory, held in a nested class and built on first use. The get
 * and newInstance methods build a new deserializer on every call.
 */
package com.dorberix.octoremote.entity.deserializer;

import javax.inject.Provider;

public final class CustomControlInputDeserializer_Factory implements Provider<CustomControlInputDeserializer> {
    public static CustomControlInputDeserializer_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CustomControlInputDeserializer newInstance() {
        return new CustomControlInputDeserializer();
    }

    @Override
    public CustomControlInputDeserializer get() {
        return newInstance();
    }

    public static final class InstanceHolder {
        private static final CustomControlInputDeserializer_Factory INSTANCE = new CustomControlInputDeserializer_Factory();

        private InstanceHolder() {
        }
    }
}
