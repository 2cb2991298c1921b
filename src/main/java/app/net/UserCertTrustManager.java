/*
 * Builds trust around one user-supplied X509 certificate. The constructor puts it in an in-memory
 * KeyStore as the sole trust anchor and derives an X509TrustManager from it, and every check
 * delegates to that manager. getSocketFactory builds an SSLContext from the same factory's
 * managers. getHostnameVerifier picks how hosts are matched based on the certificate. Each
 * construction also stores the new object in the static instance field.
 */
package app.net;

import android.util.Log;

import model.Printer;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UserCertTrustManager extends SslTrustManager {
    public X509Certificate certificate;
    public TrustManagerFactory trustManagerFactory;
    public X509TrustManager trustManager;
    public static UserCertTrustManager instance;

    public UserCertTrustManager(X509Certificate certificate) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        this.certificate = certificate;
        KeyStore caKeyStore;
        caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and password creates an empty keystore, which must happen
        // before entries can be set.
        caKeyStore.load(null, null);

        // The alias "ca" is the only entry, so trusted chains must lead to this certificate.
        caKeyStore.setCertificateEntry("ca", certificate);
        trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(caKeyStore);
        // The first manager is cast to X509TrustManager; construction fails with
        // ClassCastException if it has another type.
        trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        instance = this;
    }

    @Override
    public HostnameVerifier getHostnameVerifier(Printer config) {
        // A subject equal to the issuer is treated as self-signed and gets the printer-URL host
        // check. Any other certificate gets the platform default verifier.
        if (certificate != null && certificate.getSubjectDN().equals(certificate.getIssuerDN())) {
            Log.w("UserCertTrustManager", "Certificate is self-signed");
            return new UriHostnameVerifier(config);
        } else {
            return HttpsURLConnection.getDefaultHostnameVerifier();
        }
    }

    @Override
    public SSLSocketFactory getSocketFactory(String protocol) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(protocol);
        // A null SecureRandom lets the context use its default randomness source.
        context.init(null, trustManagerFactory.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
