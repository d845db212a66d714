package com.ibm.mqtt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for IBM's MQTT socket adapter interface (com.ibm.mqtt, not served by any registry):
 * the connection that com.edu.push.TcpSocket loads by class name.
 */
public interface MqttAdapter {
    /** Sets the server port. */
    void a(int port);

    /** Opens the connection to host, with a connect timeout in milliseconds (0 = none). */
    void a(String host, int timeout) throws IOException;

    InputStream a() throws IOException;

    OutputStream b() throws IOException;

    /** Closes the input. */
    void c() throws IOException;

    /** Closes the output. */
    void d() throws IOException;

    /** Closes the connection. */
    void e() throws IOException;
}
