/*
 * Adds stored credentials to each outgoing OkHttp request before passing it down the chain. The
 * Basic Authorization value is built once at construction, but the API key field is read on every
 * call, so later edits to the public fields apply to later requests.
 */
package app.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    public String apiKey;
    public String authorization;

    public AuthInterceptor(String apiKey, String username, String password) {
        this.apiKey = apiKey;
        if (!(TextUtils.isEmpty(username) || TextUtils.isEmpty(password))) {
            // Set only when both username and password are non-empty; otherwise authorization
            // stays null and no Authorization header is added.
            this.authorization = Credentials.basic(username, password, StandardCharsets.ISO_8859_1);
        }
    }

    public AuthInterceptor(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Objects.requireNonNull(request);
        Request.Builder builder = request.newBuilder();
        String credentials = this.authorization;
        if (credentials != null) {
            builder.header("Authorization", credentials);
        }
        try {
            String key = this.apiKey;
            // header replaces any existing value of that name; an invalid key value makes OkHttp
            // throw IllegalArgumentException, which is logged, and the request proceeds without
            // the key.
            if (key != null) {
                builder.header("X-Api-Key", key);
            }
        } catch (IllegalArgumentException e) {
            Log.e("AuthenticationInterceptor", "IllegalArgumentException from an invalid API key");
        }
        return chain.proceed(builder.build());
    }
}
