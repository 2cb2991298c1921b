/*
 * Abstract X509 trust manager that subclasses extend with two per-target hooks: a hostname
 * verifier chosen for a Printer, and an SSL socket factory for an address string.
 */
package app.net;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import model.Printer;

public abstract class SslTrustManager implements X509TrustManager {
    public abstract HostnameVerifier getHostnameVerifier(Printer printer);

    public abstract SSLSocketFactory getSocketFactory(String address) throws KeyManagementException, NoSuchAlgorithmException;
}
