package app.config;

import java.util.Objects;

import javax.inject.Provider;

import app.net.AuthInterceptor;
import app.net.OctoPrintApi;
import app.util2.HttpClientFactory;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ServiceFactory implements Provider {

  public final ClientConfig config;
  public final Provider provider;
  public final int kind;

  public ServiceFactory(ClientConfig config, Provider provider, int kind) {
    this.config = config;
    this.provider = provider;
    this.kind = kind;
  }

  public OkHttpClient buildClient() {
    switch (kind) {
      case 1:
        ClientConfig config = this.config;
        // The provider is expected to be a ConfigProvider of kind 0. A null result is allowed.
        AuthInterceptor auth = (AuthInterceptor) this.provider.get();
        Objects.requireNonNull(config);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // SSL is configured before the interceptor is added, from the same printer and context.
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
    // Kind 0 builds the API proxy. Kind 1 and every other kind build the same HttpClient.
    switch (kind) {
      case 0:
        ClientConfig config = this.config;
        Retrofit apiT = (Retrofit) this.provider.get();
        Objects.requireNonNull(config);
        // A null registry from the provider gives a null API instead of an exception.
        if (apiT == null) return null;
        // Each call on the proxy is routed through Retrofit's service methods.
        return apiT.create(OctoPrintApi.class);
      case 1:
        return this.buildClient();
      default:
        return this.buildClient();
    }
  }
}
