package com.ibm.mqtt.j2se;

import com.ibm.mqtt.MqttAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for IBM's java.net socket adapter (com.ibm.mqtt.j2se, not served by any registry):
 * a plain TCP connection.
 */
public class MqttJavaNetSocket implements MqttAdapter {
    private Socket socket;
    private int port;

    public MqttJavaNetSocket() {
    }

    @Override
    public void a(int aPort) {port = aPort;}

    @Override
    public void a(String host, int timeout) throws IOException {
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), timeout);
    }

    @Override
    public InputStream a() throws IOException {return socket.getInputStream();}

    @Override
    public OutputStream b() throws IOException {return socket.getOutputStream();}

    @Override
    public void c() throws IOException {socket.shutdownInput();}

    @Override
    public void d() throws IOException {socket.shutdownOutput();}

    @Override
    public void e() throws IOException {socket.close();}
}
