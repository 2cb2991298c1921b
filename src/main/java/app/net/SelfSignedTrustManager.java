/*
 * Accepts a server chain made of one certificate signed by its own key, and sends every other
 * chain to the platform's default X509 trust manager. The constructor loads that default manager
 * once. getSocketFactory builds an SSLContext around this instance, so these checks run during the
 * handshake. getHostnameVerifier pairs it with a verifier that compares against the printer URL's
 * host.
 */
package app.net;

import android.util.Log;

import model.Printer;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SelfSignedTrustManager extends SslTrustManager {
    public X509TrustManager systemTrustManager;

    public SelfSignedTrustManager() {
        TrustManagerFactory factory;
        try {
            factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted CA certificates.
            factory.init((KeyStore) null);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException("Can't load default trust manager", e);
        }

        TrustManager[] trustManagers = factory.getTrustManagers();
        // Exactly one default manager is expected, and it must be an X509TrustManager. Any other
        // result fails construction with IllegalStateException rather than picking one.
        if (trustManagers.length != 1) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        } else {
            TrustManager trustManager = trustManagers[0];
            if (trustManager instanceof X509TrustManager) {
                this.systemTrustManager = (X509TrustManager) trustManager;
            } else {
                throw new IllegalStateException("'" + trustManager + "' is not a X509TrustManager");
            }
        }
    }

    @Override
    public HostnameVerifier getHostnameVerifier(Printer config) {
        return new UriHostnameVerifier(config);
    }

    @Override
    public SSLSocketFactory getSocketFactory(String protocol) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(protocol);
        // This instance is the only trust manager. No key managers are given, so no client
        // certificate is offered.
        context.init(null, new SelfSignedTrustManager[]{this}, new SecureRandom());
        return context.getSocketFactory();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // a chain of a single certificate that its own key verifies is taken as self-signed and accepted
        if (chain.length == 1) {
            try {
                // verify throws when the signature was not made with the certificate's own public
                // key. The error becomes a CertificateException, which fails the handshake.
                chain[0].verify(chain[0].getPublicKey());
            } catch (GeneralSecurityException e) {
                throw new CertificateException("Not a self-signed certificate", e);
            }
            Log.d("SelfSignedTrustManager", "Accepting self-signed certificate from:" + chain[0].getIssuerX500Principal().getName());
        } else {
            // Any chain length other than one gets the system manager's normal CA validation.
            systemTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }
}
