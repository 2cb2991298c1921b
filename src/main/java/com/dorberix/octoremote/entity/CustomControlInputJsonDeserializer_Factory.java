/*
 * Provider for CustomControlInputJsonDeserializer: create returns one shared factory kept in a
 * holder class that is initialized on first access, while get and newInstance build a new
 * deserializer on every call.
 */
package com.dorberix.octoremote.entity;

import javax.inject.Provider;

public final class CustomControlInputJsonDeserializer_Factory implements Provider<CustomControlInputJsonDeserializer> {
public static CustomControlInputJsonDeserializer_Factory create() {
    return CustomControlInputJsonDeserializer_Factory.InstanceHolder.INSTANCE;
  }

  public static CustomControlInputJsonDeserializer newInstance() {
    return new CustomControlInputJsonDeserializer();
  }

  @Override
  public CustomControlInputJsonDeserializer get() {
    return newInstance();
  }

  public static final class InstanceHolder {
    private static final CustomControlInputJsonDeserializer_Factory INSTANCE = new CustomControlInputJsonDeserializer_Factory();

    private InstanceHolder() {}
  }
}
