package app.net;

import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import pa.e0_2;
import pa.h0_2;
import pa.i0_2;
import pa.p_2;
import pa.x_2;
import pa.y_2;
import pa.z_2;

public class AuthInterceptor implements z_2 {
    public String apiKey;
    public String authorization;

    public AuthInterceptor(String apiKey, String username, String password) {
        this.apiKey = apiKey;
        if (!(TextUtils.isEmpty(username) || TextUtils.isEmpty(password))) {
            this.authorization = p_2.a(username, password, StandardCharsets.ISO_8859_1);
        }
    }

    public AuthInterceptor(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public i0_2 a(z_2.a_2 chain) {
        ua.g_2 realChain = (ua.g_2) chain;
        e0_2 request = realChain.f;
        Objects.requireNonNull(request);
        new LinkedHashMap();
        y_2 url = request.b;
        String method = request.c;
        h0_2 body = request.e;
        Map tags;
        if (request.f.isEmpty()) {
            tags = new LinkedHashMap();
        } else {
            Map requestTags = request.f;
            r4.e_2.g(requestTags, "$this$toMutableMap");
            tags = new LinkedHashMap(requestTags);
        }
        x_2.a_2 headersBuilder = request.d.k();
        String credentials = this.authorization;
        if (credentials != null) {
            r4.e_2.g(credentials, "value");
            Objects.requireNonNull(headersBuilder);
            x_2.k.a("Authorization");
            x_2.k.b(credentials, "Authorization");
            headersBuilder.d("Authorization");
            headersBuilder.b("Authorization", credentials);
        }
        try {
            String key = this.apiKey;
            if (key != null) {
                r4.e_2.g(key, "value");
                Objects.requireNonNull(headersBuilder);
                x_2.k.a("X-Api-Key");
                x_2.k.b(key, "X-Api-Key");
                headersBuilder.d("X-Api-Key");
                headersBuilder.b("X-Api-Key", key);
            }
        } catch (IllegalArgumentException e) {
            Log.e("AuthenticationInterceptor", "IllegalArgumentException from an invalid API key");
        }
        if (url != null) {
            x_2 headers = headersBuilder.c();
            byte[] bytes = qa.c_2.a;
            r4.e_2.g(tags, "$this$toImmutableMap");
            return realChain.b(new e0_2(url, method, headers, body, tags.isEmpty() ? da.l_2.j : Collections.unmodifiableMap(new LinkedHashMap(tags))));
        }
        throw new IllegalStateException("url == null".toString());
    }
}
