/*
 * Provider for ProfileCustomBoxDeserializer: create returns one shared factory from a holder class
 * that is initialized on first access, while get and newInstance build a new deserializer on every
 * call.
 */
package com.dorberix.octoremote.entity;

import javax.inject.Provider;

public final class ProfileCustomBoxDeserializer_Factory implements Provider<ProfileCustomBoxDeserializer> {
public static ProfileCustomBoxDeserializer_Factory create() {
    return ProfileCustomBoxDeserializer_Factory.InstanceHolder.INSTANCE;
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

    private InstanceHolder() {}
  }
}
