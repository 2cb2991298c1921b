/*
 * Builds network objects for the app component, choosing the object by kind. Kind 0 takes a
 * Retrofit instance from the wrapped provider, checks the OctoPrintApi interface and returns a
 * proxy for it. Every other kind builds an OkHttp client whose TLS setup depends on the configured
 * printer and context, and which carries the authentication interceptor when the provider yields
 * one. The wrapped provider must therefore return a Retrofit for kind 0 and an AuthInterceptor or
 * null for other kinds, or the casts fail.
 */
package app.config;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Objects;

import javax.inject.Provider;
import okhttp3.OkHttpClient;
import app.net.AuthInterceptor;
import app.net.OctoPrintApi;
import retrofit2.Retrofit;
import app.util2.HttpClientFactory;

public final class ServiceFactory implements Provider {

  public final ClientConfig config;
  public final Provider provider;
  public final int kind;

  public ServiceFactory(ClientConfig config, Provider provider, int kind) {
    this.config = config;
    this.provider = provider;
    this.kind = kind;
  }

  /**
   * Every kind builds the same client. TLS is configured from the printer and context before the
   * interceptor is added, and a null interceptor leaves the application interceptor list empty.
   */
  public OkHttpClient buildClient() {
    switch (kind) {
      case 1:
        ClientConfig config = this.config;
        AuthInterceptor auth = (AuthInterceptor) this.provider.get();
        Objects.requireNonNull(config);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpClientFactory.configureSsl(builder, config.service, config.context);
        if (auth != null) builder.interceptors().add(auth);
        return builder.build();
      default:
        ClientConfig config2 = this.config;
        AuthInterceptor auth2 = (AuthInterceptor) this.provider.get();
        Objects.requireNonNull(config2);
        OkHttpClient.Builder builder2 = new OkHttpClient.Builder();
        HttpClientFactory.configureSsl(builder2, config2.service, config2.context);
        if (auth2 != null) builder2.interceptors().add(auth2);
        return builder2.build();
    }
  }

  @Override
  public Object get() {
    switch (kind) {
      case 0:
        ClientConfig config = this.config;
        Retrofit apiT = (Retrofit) this.provider.get();
        Objects.requireNonNull(config);
        // With no Retrofit instance there is nothing to create the proxy from, so callers get
        // null.
        if (apiT == null) return null;
        Class apiInterfaceType = OctoPrintApi.class;
        if (!apiInterfaceType.isInterface()) throw new IllegalArgumentException("API declarations must be interfaces.");
        // Walks the API interface and all its superinterfaces breadth-first and rejects any type
        // that declares type parameters. When a parent interface is the one rejected, the message
        // also names the API interface.
        ArrayDeque deque = new ArrayDeque(1);
        deque.add(apiInterfaceType);
        while (!deque.isEmpty()) {
          Class type = (Class) deque.removeFirst();
          if (type.getTypeParameters().length != 0) {
            StringBuilder builder = new StringBuilder("Type parameters are unsupported on ");
            builder.append(type.getName());
            if (type != apiInterfaceType) {
              builder.append(" which is an interface of ");
              builder.append(apiInterfaceType.getName());
            }
            throw new IllegalArgumentException(builder.toString());
          }
          Collections.addAll(deque, type.getInterfaces());
        }
        // Retrofit validates eagerly when set to, and routes each call on the proxy to its service methods.
        return apiT.create(apiInterfaceType);
      case 1:
        return this.buildClient();
      default:
        return this.buildClient();
    }
  }
}
