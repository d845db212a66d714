package com.edu.push;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PushClientTest {

    /** The server's code reaches the caller, also when the answer comes one byte at a time. */
    @Test
    public void refusedBindReturnsTheServerCode() throws Exception {
        MqttServer server = new MqttServer();
        server.connackCode = 5;
        server.slow = true;
        PushClient client = new PushClient();
        assertEquals(0, client.connect("127.0.0.1", server.socket.getLocalPort()));
        PushContext context = new PushContext();
        context.setAppId("tiku");
        context.setAppKey("1.0");
        context.setUserId(42);
        assertEquals(5, client.bindContext(context));
        client.disconnect();
    }
}
