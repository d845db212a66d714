package com.lorlanex.android.push;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.edu.push.MqttServer;
import com.ibm.mqtt.MqttPublish;
import com.ibm.mqtt.MqttSubscribeEx;
import com.ibm.mqtt.MqttUnsubscribeEx;
import com.ibm.mqtt.MqttUtils;
import com.lorlanex.android.tiku.push.HQPushClient;
import com.lorlanex.android.tiku.push.PushStat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HqPushManagerTest {

    @Test
    public void bindsUserAndTopicsAndHandsOnMessages() throws Exception {
        MqttServer server = new MqttServer();
        System.setProperty("hqpush.host", "127.0.0.1");
        System.setProperty("hqpush.port", String.valueOf(server.socket.getLocalPort()));
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        HqPushManager.getInstance().setMessageHandler(new IPushMessageHandleListener() {
            public void onPassThroughMessage(Context context, String pushId, String data) {
                messages.add(pushId + " " + data);
            }
            public void onRegistered(Context context, String pushId) {}
            public void onNotificationMessage(Context context, String pushId, String data, boolean isQQ) {}
            public void onNotificationClicked(Context context, String pushId, String data) {}
        });
        Context context = RuntimeEnvironment.getApplication();
        HqPushManager.getInstance().init(context, "device-1", "1.0", "tiku", Runnable::run);
        HQPushClient.start(context, 42);
        HQPushClient.bindTopic(context, "exam");
        HQPushClient.unbindTopic(context, "exam");
        PushStat.reportReceive(context, "7", null);

        assertEquals(17, next(server)[1]);
        byte[] anonymous = next(server);
        assertEquals(1, anonymous[1]);
        assertEquals(0, MqttUtils.b(anonymous, anonymous.length - 8));
        byte[] user = next(server);
        assertEquals(42, MqttUtils.b(user, user.length - 8));
        assertEquals("exam", new MqttSubscribeEx(next(server), 3).a[0]);
        assertEquals("exam", new MqttUnsubscribeEx(next(server), 3).a[0]);
        assertEquals(33, next(server)[1]);

        MqttPublish publish = new MqttPublish();
        publish.topic = "exam";
        publish.payload("{\"msgId\":7}".getBytes(StandardCharsets.UTF_8));
        server.send(publish);
        assertEquals("token-1 {\"msgId\":7}", messages.poll(5, TimeUnit.SECONDS));
    }

    private static byte[] next(MqttServer server) throws InterruptedException {
        return server.received.poll(5, TimeUnit.SECONDS);
    }
}
