/*
 * Supplies ProfileCustomBoxDeserializer objects through the javax.inject Provider interface. The
 * create method returns one shared factory, held in a nested class and built on first use. The get
 * and newInstance methods build a new deserializer on every call.
 */
package com.dorberix.octoremote.entity.deserializer;

import javax.inject.Provider;

public final class ProfileCustomBoxDeserializer_Factory implements Provider<ProfileCustomBoxDeserializer> {
    public static ProfileCustomBoxDeserializer_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ProfileCustomBoxDeserializer newInstance() {
        return new ProfileCustomBoxDeserializer();
    }

    @Override
    public ProfileCustomBoxDeserializer get() {
        return newInstance();
    }

    public static final class InstanceHolder {
        private static final ProfileCustomBoxDeserializer_Factory INSTANCE = new ProfileCustomBoxDeserializer_Factory();

        private InstanceHolder() {
        }
    }
}
