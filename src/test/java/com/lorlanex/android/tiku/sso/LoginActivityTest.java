package com.lorlanex.android.tiku.sso;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlanex.android.tiku.Backend;
import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.activity.HomeActivityV3;
import com.lorlanex.android.tiku.common.base.BrowseActivity;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.tiku.user.UserDataApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity login(Intent next, String password) throws Exception {
        LoginActivity.start(app, next, true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.et_user_name)).setText("zhang");
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 50 && !activity.isFinishing()
                && ((TextView) activity.findViewById(R.id.tv_message)).length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void loginStoresTheUserAndGoesOnOrShowsTheServersMessage() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":2,\"msg\":\"密码错误\"}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0},\"data\":{\"UserId\":7,"
                + "\"NickName\":\"小张\",\"Passport\":\"pass-7\",\"IsMobileVerified\":true}}"));
        UserDataApiFactory.getInstance().init(Backend.client(server), "uagent.edu-portal.example", "ua", "dev",
                "brand", 2, "4.4.3", "{}", "tiku", "", "");
        Intent next = BrowseActivity.createIntent(app, "http://www.quiz-app.example/ad");

        LoginActivity refused = login(next, "wrong");
        assertEquals("密码错误", ((TextView) refused.findViewById(R.id.tv_message)).getText().toString());
        assertNull(UserHelper.getUser(app));

        LoginActivity activity = login(next, "right");
        assertTrue(server.takeRequest().getBody().readUtf8().contains("password=wrong"));
        assertEquals(7, UserHelper.getUser(app).UserId);
        assertEquals("zhang", EduPrefStore.getInstance().getUserName(app));
        assertEquals("right", EduPrefStore.getInstance().getPassword(app));
        // the handed intent on top of home
        assertEquals(BrowseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivityV3.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        server.shutdown();
    }
}
