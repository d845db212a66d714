package com.lorlanex.android.highavailable.connection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * For a connection made to an IP address: checks the certificate against the host name the
 * request is for, not against the IP.
 */
public class MyHostnameVerifier implements HostnameVerifier {

    private final String host;

    public MyHostnameVerifier(String host) {
        this.host = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The hostname passed in is the IP the connection was made to, so it is ignored and the
        // stored host is checked instead.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
