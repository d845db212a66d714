/*
 * Runs the app's push path end to end against a local MqttServer, reached through the hqpush.host
 * and hqpush.port system properties. The first test reads the frames the client sends in a fixed
 * order: an opening frame, an anonymous bind, a user bind, a subscribe, an unsubscribe and one
 * more frame. It then publishes messages and checks the notification and the screens opened by
 * clicking it. next consumes one frame per call, so the asserts depend on that order. The second
 * test checks that a logged-in user's token is added to pushed links only on the app's own hosts.
 */
package com.lorlanex.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.edu.push.MqttServer;
import com.ibm.mqtt.MqttPublish;
import com.ibm.mqtt.MqttSubscribeEx;
import com.ibm.mqtt.MqttUnsubscribeEx;
import com.ibm.mqtt.MqttUtils;
import com.lorlanex.android.tiku.activity.HomeActivityV3;
import com.lorlanex.android.tiku.common.base.BrowseActivity;
import com.lorlanex.android.tiku.model.User;
import com.lorlanex.android.tiku.push.HQPushClient;
import com.lorlanex.android.tiku.push.PushMessageHandler;
import com.lorlanex.android.tiku.push.PushStat;
import com.lorlanex.android.tiku.utils.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HqPushManagerTest {

    @Test
    public void bindsUserAndTopicsShowsMessagesAndOpensTheirLinks() throws Exception {
        MqttServer server = new MqttServer();
        System.setProperty("hqpush.host", "127.0.0.1");
        System.setProperty("hqpush.port", String.valueOf(server.socket.getLocalPort()));
        HqPushManager.getInstance().setMessageHandler(new PushMessageHandler());
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run as the last argument runs each task it is given at once on the calling
        // thread, so the frames go out in the order of the calls below.
        HqPushManager.getInstance().init(context, "device-1", "1.0", "tiku", Runnable::run);
        HQPushClient.start(context, 42);
        HQPushClient.bindTopic(context, "exam");
        HQPushClient.unbindTopic(context, "exam");
        PushStat.reportReceive(context, "7", null);

        // The first frame is identified only by its second byte; the later asserts follow the
        // order of the calls above.
        assertEquals(17, next(server)[1]);
        byte[] anonymous = next(server);
        assertEquals(1, anonymous[1]);
        // The anonymous bind carries 0 eight bytes before the frame's end, where the user bind
        // carries 42, the id passed to start.
        assertEquals(0, MqttUtils.b(anonymous, anonymous.length - 8));
        byte[] user = next(server);
        assertEquals(42, MqttUtils.b(user, user.length - 8));
        // Both frames are parsed back to check that the topic "exam" was sent.
        assertEquals("exam", new MqttSubscribeEx(next(server), 3).a[0]);
        assertEquals("exam", new MqttUnsubscribeEx(next(server), 3).a[0]);
        assertEquals(33, next(server)[1]);

        MqttPublish publish = new MqttPublish();
        publish.topic = "exam";
        // exptime 0 and a redirect URL with paperId p9: this message is shown as a notification
        // and opened later.
        publish.payload(("{\"msgId\":7,\"evType\":0,\"data\":{\"title\":\"New paper\",\"exptime\":0,"
                + "\"url\":\"apptiku://redirect/mokao_paper?paperId=p9\"}}").getBytes(StandardCharsets.UTF_8));
        server.send(publish);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The message arrives asynchronously, so this waits up to 50 times 100 ms, about 5
        // seconds, for a notification.
        for (int i = 0; i < 50 && notifications.size() == 0; i++) {
            Thread.sleep(100);
        }
        // Id 1 is checked again after the next message, which shows whether that message replaced
        // this one.
        Notification notification = notifications.getNotification(1);
        assertEquals("push_download_channel", notification.getChannelId());
        assertEquals("New paper", notification.extras.getString(Notification.EXTRA_TITLE));
        // Showing the message also sends a frame whose text includes "receive".
        assertTrue(new String(next(server), StandardCharsets.UTF_8).contains("receive"));
        // A message with exptime 1 is still reported as received, but notification 1 keeps the
        // earlier title, so this message is not shown.
        publish.payload("{\"msgId\":8,\"evType\":0,\"data\":{\"title\":\"Old\",\"exptime\":1}}".getBytes(StandardCharsets.UTF_8));
        server.send(publish);
        assertTrue(new String(next(server), StandardCharsets.UTF_8).contains("receive"));
        assertEquals("New paper", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));

        User loggedIn = new User();
        loggedIn.UserId = 42;
        loggedIn.Passport = "pass-42";
        UserHelper.saveUser(context, loggedIn);
        notification.contentIntent.send();
        // Sending the PendingIntent queues work on the main looper; idling it lets the handler
        // start its activities before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf((Application) context);
        // getNextStartedActivity pops activities in start order. The first carries paper_id p9
        // from the URL's paperId, and the second is the home screen.
        assertEquals("p9", app.getNextStartedActivity().getStringExtra("paper_id"));
        assertEquals(HomeActivityV3.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // The click is reported to the server as a frame containing "click".
        assertTrue(new String(next(server), StandardCharsets.UTF_8).contains("click"));
    }

    @Test
    public void aPushedWebLinkCarriesTheTokenOnlyToTheAppsOwnHosts() {
        Context context = RuntimeEnvironment.getApplication();
        User loggedIn = new User();
        loggedIn.UserId = 42;
        loggedIn.Passport = "pass-42";
        UserHelper.saveUser(context, loggedIn);
        // The URL already has a query, so the token is appended with &, and ?b=1 becomes
        // ?b=1&token=pass-42.
        PushMessageHandler.openHomeWithUrl(context, "https://mapp.lorlanex.com/a?b=1", "own");
        assertEquals("https://mapp.lorlanex.com/a?b=1&token=pass-42", browsedUrl(context));
        // A host outside the app's own keeps its URL unchanged, with no token added.
        PushMessageHandler.openHomeWithUrl(context, "https://news.other.example/a", "other");
        assertEquals("https://news.other.example/a", browsedUrl(context));
    }

    private static String browsedUrl(Context context) {
        Intent next;
        // Pops started activities until it reaches a BrowseActivity and returns null when the
        // queue runs out. The activities it skips are consumed.
        while ((next = shadowOf((Application) context).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(BrowseActivity.class.getName())) {
                return next.getStringExtra("url");
            }
        }
        return null;
    }

    private static byte[] next(MqttServer server) throws InterruptedException {
        // Waits up to 5 seconds for the next frame the server received and returns null on
        // timeout, so a missing frame makes the following assert fail.
        return server.received.poll(5, TimeUnit.SECONDS);
    }
}
