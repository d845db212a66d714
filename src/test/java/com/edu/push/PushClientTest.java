/*
 * Checks a push client against a local MqttServer: a bind the server refuses must hand the
 * server's reply code back to the caller, and subscribe and unsubscribe frames whose text fields
 * use several bytes per character must parse back with the later fields unchanged.
 */
package com.edu.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.mqtt.MqttSubscribeEx;
import com.ibm.mqtt.MqttUnsubscribeEx;

import org.junit.Test;

public class PushClientTest {

    /** The server's code reaches the caller, also when the answer comes one byte at a time. */
    @Test
    public void refusedBindReturnsTheServerCode() throws Exception {
        MqttServer server = new MqttServer();
        server.connackCode = 5;
        server.slow = true;
        PushClient client = new PushClient();
        // connect returns 0 here while bindContext later returns the server's 5, so an opened
        // connection does not mean an accepted bind.
        assertEquals(0, client.connect("127.0.0.1", server.socket.getLocalPort()));
        PushContext context = new PushContext();
        context.setAppId("tiku");
        context.setAppKey("1.0");
        context.setUserId(42);
        assertEquals(5, client.bindContext(context));
        client.disconnect();
    }

    /** Token and app id of several bytes per character leave the fields after them in place. */
    @Test
    public void subscribeAndUnsubscribeWithChineseTokenAndAppIdDecodeAsSent() throws Exception {
        MqttSubscribeEx subscribe = new MqttSubscribeEx();
        subscribe.c = "令牌";
        subscribe.e = 42;
        subscribe.d = "题库";
        subscribe.a = new String[]{"news"};
        subscribe.b = new byte[]{1};
        byte[] frame = subscribe.a();
        // Each of the two-character strings takes six bytes in UTF-8, so a length counted in
        // characters would misplace every field after it.
        MqttSubscribeEx subscribed = new MqttSubscribeEx(frame, 4);
        assertEquals(42, subscribed.e);
        assertEquals("题库", subscribed.d);
        assertArrayEquals(new String[]{"news"}, subscribed.a);

        // The unsubscribe frame goes through the same build-and-parse round trip, with its own
        // field letters.
        MqttUnsubscribeEx unsubscribe = new MqttUnsubscribeEx();
        unsubscribe.b = "令牌";
        unsubscribe.d = 42;
        unsubscribe.c = "题库";
        unsubscribe.a = new String[]{"news"};
        frame = unsubscribe.a();
        MqttUnsubscribeEx unsubscribed = new MqttUnsubscribeEx(frame, 4);
        assertEquals(42, unsubscribed.d);
        assertEquals("题库", unsubscribed.c);
        assertArrayEquals(new String[]{"news"}, unsubscribed.a);
    }
}
