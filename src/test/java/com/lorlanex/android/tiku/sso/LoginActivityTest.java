/*
 * Drives LoginActivity through a refused login and then an accepted one, against a mock HTTP
 * server and a local push socket server. A refusal shows the server's message and stores no user.
 * Success stores the user and the credentials, starts the handed intent and then home, binds push
 * to user 7, and schedules a background re-login alarm. The login helper opens the activity the
 * way LoginActivity.start does, types into the fields and waits for an outcome.
 */
package com.lorlanex.android.tiku.sso;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.push.MqttServer;
import com.ibm.mqtt.MqttUtils;
import com.lorlanex.android.push.HqPushManager;
import com.lorlanex.android.tiku.Backend;
import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.activity.HomeActivityV3;
import com.lorlanex.android.tiku.common.base.BrowseActivity;
import com.lorlanex.android.tiku.service.BackgroundMultiTaskService;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.lorlanex.android.tiku.utils.helper.ReLoginHelper;
import com.tiku.user.UserDataApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The user name is always "zhang"; only the password differs between calls.
     */
    private LoginActivity login(Intent next, String password) throws Exception {
        LoginActivity.start(app, next, true);
        // start only records the intent. Building from that recorded intent gives the activity its
        // extras, including the next intent.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.et_user_name)).setText("zhang");
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // Finishing means success and a non-empty message means refusal. Polling stops at either,
        // or after 5 s.
        for (int i = 0; i < 50 && !activity.isFinishing()
                && ((TextView) activity.findViewById(R.id.tv_message)).length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void loginStoresTheUserAndGoesOnOrShowsTheServersMessage() throws Exception {
        // Responses in call order: first the refusal for "wrong", then success with user 7.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":2,\"msg\":\"密码错误\"}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0},\"data\":{\"UserId\":7,"
                + "\"NickName\":\"小张\",\"Passport\":\"pass-7\",\"IsMobileVerified\":true}}"));
        // Points the user API at this server before any login attempt.
        UserDataApiFactory.getInstance().init(Backend.client(server), "uagent.edu-portal.example", "ua", "dev",
                "brand", 2, "4.4.3", "{}", "tiku", "", "");
        Intent next = BrowseActivity.createIntent(app, "http://www.quiz-app.example/ad");
        MqttServer push = new MqttServer();
        // The host and port system properties are set to loopback and the local push server's
        // port.
        System.setProperty("hqpush.host", "127.0.0.1");
        System.setProperty("hqpush.port", String.valueOf(push.socket.getLocalPort()));
        // Passing Runnable::run runs any task it is handed inline, on the calling thread.
        HqPushManager.getInstance().init(app, "device-1", "4.4.3", "tiku", Runnable::run);

        LoginActivity refused = login(next, "wrong");
        assertEquals("密码错误", ((TextView) refused.findViewById(R.id.tv_message)).getText().toString());
        // A refused login leaves no saved user.
        assertNull(UserHelper.getUser(app));

        LoginActivity activity = login(next, "right");
        // takeRequest returns requests oldest first, so this body belongs to the refused attempt.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("password=wrong"));
        assertEquals(7, UserHelper.getUser(app).UserId);
        // The name and password typed for the successful attempt are stored.
        assertEquals("zhang", EduPrefStore.getInstance().getUserName(app));
        assertEquals("right", EduPrefStore.getInstance().getPassword(app));
        // the handed intent on top of home
        assertEquals(BrowseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivityV3.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // push bound to the user: a bind (CONNECT) that names user 7
        long boundUser = 0;
        // Each poll waits up to 5 s for a frame. The loop ends when user 7 is seen or when a poll
        // times out and returns null.
        for (byte[] frame; boundUser != 7 && (frame = push.received.poll(5, TimeUnit.SECONDS)) != null; ) {
            // A user id is read only from frames whose second byte is 1, at offset length minus 8.
            // Other frames keep the value found so far.
            boundUser = frame[1] == 1 ? MqttUtils.b(frame, frame.length - 8) : boundUser;
        }
        assertEquals(7, boundUser);
        // the background re-login's first alarm, a day ahead
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(BackgroundMultiTaskService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The alarm fires within a minute of now plus EXPIRE_TIME.
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - ReLoginHelper.EXPIRE_TIME) < 60000);
        // Clears the host property so later tests do not see it.
        System.clearProperty("hqpush.host");
        server.shutdown();
    }
}
