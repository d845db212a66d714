/*
 * Checks WelcomeActivity's start paths: the splash, the privacy consent dialog, the permission
 * request, auto-login, and routing by the stored user. A Dispatcher records every request in
 * requests and answers by path, giving autoLoginAnswer to paths starting with "/autoLogin" and a
 * bare status 0 to everything else, so tests steer login by changing that field before launch.
 * launch sets the privacy flag and optionally grants the four permissions before building the
 * activity. nextAfter advances the main looper by a given time and returns the next started
 * intent, which is how the splash delay is observed: nothing at 3000 ms, an intent by 3600 ms.
 */
package com.lorlanex.android.tiku.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlanex.android.tiku.Backend;
import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BrowseActivity;
import com.lorlanex.android.tiku.model.User;
import com.lorlanex.android.tiku.sso.PhoneVerifyActivity;
import com.lorlanex.android.tiku.sso.SmsLoginActivity;
import com.lorlanex.android.tiku.storage.ChapterStorage;
import com.lorlanex.android.tiku.storage.DnsStorage;
import com.lorlanex.android.tiku.storage.HomeItemStorage;
import com.lorlanex.android.tiku.storage.KnowledgeStorage;
import com.lorlanex.android.tiku.storage.QuestionBoxStorage;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.lorlanex.android.tiku.storage.sp.PrefStore;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.lorsato.common.widget.CommonDialog;
import com.tiku.user.UserDataApiFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * The four permissions that launch grants and that the permission test hands back to
     * onRequestPermissionsResult; that test expects a request for exactly 4.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because the dispatcher adds entries on the server's threads while the test
     * thread reads the size.
     */
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    /**
     * Not final: it is read at dispatch time, so a change applies to the next request. The default
     * logs in verified user 7, whose devToken dev-9 is later asserted as the stored dev_token.
     */
    private String autoLoginAnswer = "{\"status\":{\"code\":0},\"data\":{\"UserId\":7,\"Passport\":\"pass-7\","
            + "\"IsMobileVerified\":true,\"devToken\":\"dev-9\"}}";

    @Before
    public void setUp() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Each request is recorded before it is answered, so the size counts requests that
                // have reached the server.
                requests.add(request);
                return new MockResponse().setBody(request.getPath().startsWith("/autoLogin")
                        ? autoLoginAnswer : "{\"status\":{\"code\":0}}");
            }
        });
        UserDataApiFactory.getInstance().init(Backend.client(server), "uagent.edu-portal.example", "ua", "dev",
                "brand", 2, "4.4.3", "{}", "tiku", "", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The privacy flag and permissions have to be in place before the activity is built, because
     * the dialog and the permission prompt appear from setup() itself.
     */
    private WelcomeActivity launch(boolean agreed, boolean granted) {
        PrefStore.getInstance().setPrivacyAgreed(agreed);
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /**
     * idleFor runs every main-thread task due within ms, including delayed ones such as the splash
     * timer, and getNextStartedActivity then takes the oldest started intent.
     */
    private Intent nextAfter(WelcomeActivity activity, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A depth-first search for the first TextView whose text equals the given string. Exact
     * equality keeps "同意" from matching "不同意". It returns null if nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Saves user 7 with the given mobile-verified flag and sets the app-initialized flag, the
     * state the routing test needs for a stored user.
     */
    private User saveUser(boolean verified) {
        User user = new User();
        user.UserId = 7;
        user.Passport = "pass-7";
        user.IsMobileVerified = verified;
        UserHelper.saveUser(app, user);
        EduPrefStore.getInstance().setAppInitialized(app, true);
        return user;
    }

    @Test
    public void splashShowsVersionAndPictureThenFirstRunLoadsLocalDataAndGoesToSmsLogin() {
        WelcomeActivity activity = launch(true, true);
        assertEquals("v4.4.3", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_flash_pics)).getDrawable());
        // Nothing is started within 3000 ms, and the second call, at 3600 ms in all, yields the
        // next screen, so the splash lasts between those times.
        assertNull(nextAfter(activity, 3000));
        assertEquals(SmsLoginActivity.class.getName(), nextAfter(activity, 600).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // On first run the local storages are filled: 3 home items, 2 chapters, 3 knowledge
        // entries, and the DNS hosts.
        assertEquals(3, HomeItemStorage.getInstance().loadAll().size());
        assertEquals(2, ChapterStorage.getInstance().loadAll().size());
        assertEquals(3, KnowledgeStorage.getInstance().loadAll().size());
        assertTrue(DnsStorage.getInstance().hasHosts());

        // The APP_CATEGORY meta-data is set to "teacher" on the app's own package info, and a new
        // launch then shows no splash picture.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APP_CATEGORY", "teacher");
        assertNull(((ImageView) launch(true, true).findViewById(R.id.iv_flash_pics)).getDrawable());
    }

    @Test
    public void privacyDialogLinksThePolicyAndOnlyConsentGoesOn() {
        // With consent not yet given, setup() shows a CommonDialog, picked up as the latest
        // dialog.
        WelcomeActivity activity = launch(false, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(find(root, "星河学苑隐私政策"));
        TextView message = (TextView) root.findViewById(R.id.tv_message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span covers exactly the bracketed policy title, and its click opens
        // BrowseActivity with the policy URL string resource as the "url" extra.
        assertEquals("《星河学苑隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(message);
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(app.getString(R.string.private_protocol_url), browse.getStringExtra("url"));

        // Refusing finishes the activity and leaves the flag false.
        find(root, "不同意").performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PrefStore.getInstance().isPrivacyAgreed());

        activity = launch(false, true);
        // A new launch shows the dialog again, and consent both stores the flag and lets the
        // splash go on to a next screen.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();
        assertTrue(PrefStore.getInstance().isPrivacyAgreed());
        assertNotNull(nextAfter(activity, 3600));
    }

    @Test
    public void deniedPermissionsAreAskedForAndARefusalCloses() {
        WelcomeActivity activity = launch(true, false);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // An explanation dialog comes before the system request. Its positive button posts the
        // request, which idle() then runs.
        assertEquals("进入本程序需要以下权限，请允许", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // Request code 1 with all four results at 0, PERMISSION_GRANTED, lets the splash proceed.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0, 0});
        assertNotNull(nextAfter(activity, 3600));

        activity = launch(true, false);
        // A single -1, PERMISSION_DENIED, among the four shows the closing toast and finishes the
        // activity.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, -1, 0, 0});
        assertEquals("程序正在关闭，请授予相应权限后重新进入", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoLoginStoresTokenAndUserAndTagsTheUserOrRoutesToSmsLogin() throws Exception {
        saveUser(true);
        WelcomeActivity activity = launch(true, true);
        // Waits up to 50 rounds of 100 ms for autoLogin and the follow-up addUserTag, running the
        // looper each round so the login callback can send the tag request.
        for (int i = 0; i < 50 && requests.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(requests.get(0).getPath().startsWith("/autoLogin"));
        assertTrue(requests.get(1).getPath().startsWith("/addUserTag"));
        // The tag request is a form body carrying tag=tiku_app_user.
        assertTrue(requests.get(1).getBody().readUtf8().contains("tag=tiku_app_user"));
        SharedPreferences prefs = app.getSharedPreferences("edu_pref_store", 0);
        assertEquals("dev-9", prefs.getString("dev_token", null));
        // A successful login stores the devToken from the answer and sets the user's
        // lastLoginTime.
        assertTrue(UserHelper.getUser(app).lastLoginTime > 0);
        activity.finish();

        // Code 3 makes auto-login fail, and the flag set through setAbsIn comes before this
        // launch.
        autoLoginAnswer = "{\"status\":{\"code\":3,\"msg\":\"token expired\"}}";
        EduPrefStore.getInstance().setAbsIn(app, true);
        activity = launch(true, true);
        // This loop waits for the third request without running the looper, and the extra 200 ms
        // lets the answer arrive before nextAfter runs the callbacks and the splash timer; the
        // result is SmsLoginActivity.
        for (int i = 0; i < 50 && requests.size() < 3; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        assertEquals(SmsLoginActivity.class.getName(), nextAfter(activity, 3600).getComponent().getClassName());
    }

    @Test
    public void routesByTheStoredUser() {
        // Routing by stored user: none gives SmsLoginActivity, unverified gives
        // PhoneVerifyActivity, verified gives CourseManagerActivity. The failing autoLoginAnswer
        // keeps a login reply from opening anything else.
        autoLoginAnswer = "{\"status\":{\"code\":3}}";
        EduPrefStore.getInstance().setAppInitialized(app, true);
        assertEquals(SmsLoginActivity.class.getName(), nextAfter(launch(true, true), 3600).getComponent().getClassName());

        saveUser(false);
        assertEquals(PhoneVerifyActivity.class.getName(), nextAfter(launch(true, true), 3600).getComponent().getClassName());

        saveUser(true);
        assertEquals(CourseManagerActivity.class.getName(), nextAfter(launch(true, true), 3600).getComponent().getClassName());

        // A stored category plus a question box list under the same key "1" lets a verified user
        // go straight to HomeActivityV3. The banner stored here is only opened by a click.
        app.getSharedPreferences("edu_pref_store", 0).edit().putString("category_id", "1")
                .putString("splash_banner_1", "{\"path\":\"/none.png\",\"url\":\"http://www.quiz-app.example/ad\"}").commit();
        app.getSharedPreferences(QuestionBoxStorage.PREF_NAME, 0).edit().putString("1", "[{\"id\":5,\"name\":\"box\"}]").commit();
        WelcomeActivity activity = launch(true, true);
        Intent home = nextAfter(activity, 3600);
        assertEquals(HomeActivityV3.class.getName(), home.getComponent().getClassName());
        // Without a click on the splash picture, home is the only screen started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = launch(true, true);
        // Clicking the picture before the timer makes the splash start two screens: first the
        // banner's URL page, then home.
        activity.findViewById(R.id.iv_flash_pics).performClick();
        Intent first = nextAfter(activity, 3600);
        Intent second = shadowOf(activity).getNextStartedActivity();
        // home below the banner's page
        assertEquals(HomeActivityV3.class.getName(), second.getComponent().getClassName());
        assertEquals("http://www.quiz-app.example/ad", first.getStringExtra("url"));
    }
}
