/*
 * Builds an OkHttp client for one printer. Every request passes an auth interceptor carrying the
 * API key, plus the user name and password when the printer uses authentication. For https URLs,
 * configureSsl installs a trust manager and hostname verifier; it is public and works on any
 * builder.
 */
package app.util2;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;

import app.net.AuthInterceptor;
import app.net.SelfSignedTrustManager;
import app.net.SslTrustManager;
import app.net.UserCertTrustManager;

import model.Printer;

import okhttp3.OkHttpClient;

public class HttpClientFactory {

    public static OkHttpClient createHttpClient(Context c, Printer p) {

        AuthInterceptor authInterceptor;

        if (p.useAuthentication) {
            authInterceptor = new AuthInterceptor(p.apiKey, p.userName, p.password);
        } else {
            authInterceptor = new AuthInterceptor(p.apiKey);
        }

        OkHttpClient.Builder cb = new OkHttpClient.Builder();
        configureSsl(cb, p, c.getApplicationContext());
        // Added to interceptors(), so it runs as an application interceptor on each call.
        cb.interceptors().add(authInterceptor);

        return cb.build();
    }

    /**
     * Configures SSL on an {@link OkHttpClient.Builder}
     *
     * @param cb the builder to configure
     */
    public static void configureSsl(OkHttpClient.Builder cb, Printer printer, Context c) {
        boolean isSslEnabled = printer.url != null
                && printer.url.length() >= 5
                && printer.url.substring(0, 5).equals("https")
                && (printer.trustSelfSigned || printer.sslCertificate != null);

        if (!isSslEnabled) {
            return;
        }

        try {
            SslTrustManager sslTrustManager;
            // When both options are set, self-signed trust wins and the certificate is not loaded.
            if (printer.trustSelfSigned) {
                sslTrustManager = new SelfSignedTrustManager();
            } else {
                X509Certificate certificate = FileUtils.loadCertificate(c, Uri.parse(printer.sslCertificate));
                Log.d("e", "X509 Certificate loaded from file");
                sslTrustManager = new UserCertTrustManager(certificate);
            }

            cb.sslSocketFactory(sslTrustManager.getSocketFactory("TLS"), sslTrustManager);

            HostnameVerifier hostnameVerifierWrapper = sslTrustManager.getHostnameVerifier(printer);
            cb.hostnameVerifier(hostnameVerifierWrapper);

        } catch (Exception ce) {
            ce.printStackTrace();
        }
    }
}
