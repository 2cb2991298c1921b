package app.config;

import com.google.gson.Gson;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the printer's Retrofit from its URL, the app's Gson and the printer's OkHttpClient.
 * ServiceFactory of kind 0 turns it into the OctoPrintApi.
 */
public final class RetrofitFactory implements Provider {

  public final ClientConfig config;
  public final Provider jsonConverter;
  public final Provider client;

  public RetrofitFactory(ClientConfig config, Provider jsonConverter, Provider client) {
    this.config = config;
    this.jsonConverter = jsonConverter;
    this.client = client;
  }

  @Override
  public Object get() {
    // No printer means no Retrofit, and ServiceFactory then gives no API.
    if (config.service == null) return null;
    // The API paths are relative (api/...), so the printer URL must end with a slash.
    String url = config.service.url;
    if (!url.endsWith("/")) url += "/";
    // Plain strings (the multipart parts) go out as text, everything else as JSON.
    return new Retrofit.Builder()
        .baseUrl(url)
        .client((OkHttpClient) client.get())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create((Gson) jsonConverter.get()))
        .build();
  }
}
