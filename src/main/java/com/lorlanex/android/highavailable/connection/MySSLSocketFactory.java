/*
 * Socket factory for HTTPS connections made to an IP address on behalf of a named host. It
 * delegates every call to the default SSL socket factory and changes only one thing: the host name
 * used when TLS is layered over an already open socket.
 */
package com.lorlanex.android.highavailable.connection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * For a connection made to an IP address: the TLS handshake names the request's host (SNI), so
 * the server hands out that host's certificate.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

    private final String host;
    /**
     * Every socket is made by the default factory; this class never builds one itself.
     */
    private final SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();

    public MySSLSocketFactory(String host) {
        this.host = host;
    }

    /**
     * When TLS is wrapped around an existing socket to the IP, the given hostname is replaced by
     * the stored host, so the handshake sends that name and the server picks its certificate.
     */
    @Override
    public Socket createSocket(Socket socket, String hostname, int port, boolean autoClose) throws IOException {
        return factory.createSocket(socket, host, port, autoClose);
    }

    /**
     * This overload and the ones below pass their arguments through unchanged, so their sockets
     * name whatever host they are given.
     */
    @Override
    public Socket createSocket(String hostname, int port) throws IOException {
        return factory.createSocket(hostname, port);
    }

    @Override
    public Socket createSocket(String hostname, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(hostname, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return factory.createSocket(address, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }
}
