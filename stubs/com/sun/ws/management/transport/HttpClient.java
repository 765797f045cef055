// Stand-in for com.sun.ws.management.transport.HttpClient of the WS-Management client library (no registry serves it).
package com.sun.ws.management.transport;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The HTTP(S) settings of the WS-Management client. With a trust manager set, HTTPS connections
 * trust what it trusts and do not match host names (managed systems are mostly reached by
 * address); without one they use the JDK defaults.
 */
public final class HttpClient {

    private static SSLContext ourContext;

    private HttpClient() {
    }

    public static synchronized void setTrustManager(X509TrustManager trustManager)
            throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { trustManager }, null);
        ourContext = context;
    }

    /** Applies the settings to a connection before it is opened. */
    public static synchronized void configure(HttpsURLConnection conn) {
        if (ourContext != null) {
            conn.setSSLSocketFactory(ourContext.getSocketFactory());
            conn.setHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String host, SSLSession session) {
                    return true;
                }
            });
        }
    }
}
