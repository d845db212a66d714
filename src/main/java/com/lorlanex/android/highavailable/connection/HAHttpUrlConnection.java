/*
 * Wraps a second HttpURLConnection and forwards each overridden call to it, so this object itself
 * is never connected. The constructor picks the target. A host listed in DirtyHost that has a
 * non-empty first cached address is reached through a URL rebuilt around that IP, with the Host
 * header carrying the name. For HTTPS, the hostname verifier and socket factory are also set to
 * use that name. Any other host is opened as given. Only the overridden calls reach the delegate,
 * and any other inherited method works on this object's own fields, so a call that must reach the
 * server needs its own override here.
 */
package com.lorlanex.android.highavailable.connection;

import android.text.TextUtils;

import com.lorlanex.android.highavailable.dns.CacheAddress;
import com.lorlanex.android.highavailable.dns.DirtyHost;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * An HttpURLConnection that reaches a host the system DNS cannot resolve (a dirty host) through
 * the address the fallback DNS has cached for it, sending the host name in the Host header. Other
 * hosts, and dirty hosts with no clean cached address, are connected as usual.
 */
public class HAHttpUrlConnection extends HttpURLConnection {

    /**
     * Does the real work; every override forwards to it.
     */
    private final HttpURLConnection connection;

    public HAHttpUrlConnection(String url) throws IOException {
        super(new URL(url));
        String host = getURL().getHost();
        // The cache is only asked about dirty hosts, so a clean host is always connected by name.
        String ip = DirtyHost.contains(host) ? CacheAddress.getFirst(host) : null;
        if (TextUtils.isEmpty(ip)) {
            connection = (HttpURLConnection) getURL().openConnection();
        } else {
            URL ipUrl = new URL(getURL().getProtocol(), ip, getURL().getPort(), getURL().getFile());
            connection = (HttpURLConnection) ipUrl.openConnection();
            // The socket goes to the IP, but the server still sees the real host name.
            connection.setRequestProperty("Host", host);
            // Without these two, the TLS handshake would name the IP and the certificate would be
            // checked against the IP instead of the host.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setHostnameVerifier(new MyHostnameVerifier(host));
                ((HttpsURLConnection) connection).setSSLSocketFactory(new MySSLSocketFactory(host));
            }
        }
    }

    /**
     * Only forwards, so request properties and timeouts must reach the delegate before this call.
     */
    @Override
    public void connect() throws IOException {
        connection.connect();
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return connection.usingProxy();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    @Override
    public void setReadTimeout(int timeout) {
        connection.setReadTimeout(timeout);
    }

    @Override
    public void setConnectTimeout(int timeout) {
        connection.setConnectTimeout(timeout);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

    @Override
    public void setDoInput(boolean doInput) {
        connection.setDoInput(doInput);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        connection.setDoOutput(doOutput);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public int getContentLength() {
        return connection.getContentLength();
    }
}
