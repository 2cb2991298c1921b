/*
 * Accepts a TLS session only when the hostname exactly equals the host parsed from the printer's
 * configured URL; the session itself is not examined.
 */
package app.net;

import android.net.Uri;

import model.Printer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class UriHostnameVerifier implements HostnameVerifier {
    public Printer config;

    public UriHostnameVerifier(Printer config) {
        this.config = config;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return hostname != null && hostname.equals(Uri.parse(config.url).getHost());
    }
}
