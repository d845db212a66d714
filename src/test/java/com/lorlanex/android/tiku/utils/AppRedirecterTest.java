/*
 * Checks how AppRedirecter.redirect maps app-scheme links and web URLs to activity intents, judged
 * by the intent Robolectric records as the next one started. With user 7 logged in, each known
 * link opens its screen with its extras and the new-task flag. Unknown links, and links with
 * missing or non-numeric ids, start nothing. A logged-out user is sent to LoginActivity with the
 * target intent kept. AppRouter's mapped and unmapped paths, and the browser's JavaScript login
 * call, are covered too.
 */
package com.lorlanex.android.tiku.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lorlanex.android.platform.app.AbsApp;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.activity.HomeActivityV3;
import com.lorlanex.android.tiku.common.base.BrowseActivity;
import com.lorlanex.android.tiku.model.User;
import com.lorlanex.android.tiku.web.CommonJs;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultRootUriHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppRedirecterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AbsApp.instance must point at this application before any redirect.
        AbsApp.instance = app;
    }

    /**
     * The saved passport becomes the token appended to web links.
     */
    private void login() {
        User user = new User();
        user.UserId = 7;
        user.Passport = "pass-7";
        UserHelper.saveUser(app, user);
    }

    private Intent redirect(String url) {
        // The trailing arguments are the same on every call. "seat" is what the course link must
        // pass on as extra_belong_seat.
        AppRedirecter.redirect(app, url, "module", "page", "seat", "extra");
        // Null when the redirect started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachLinkOpensItsScreenWithItsExtras() {
        login();
        // Each row is a link, the expected activity's simple name, an extra key and its value. A
        // null key checks only the class and the flag. 5 is an Integer and 11L a Long, so the
        // extras must hold those boxed types.
        Object[][] links = {
                {"redirect/live", "HomeActivityV3", HomeActivityV3.EXTRA_TAB_INDEX, 1},
                {"redirect/goods?id=5", "GoodsDetailActivity", "extra_group_id", 5},
                {"redirect/course?courseid=6", "GoodsDetailActivity", "extra_belong_seat", "seat"},
                {"redirect/exercise?chapter=c1", "CategoryChapterExerciseActivity", "arrow_title", "c1"},
                {"redirect/mokao", "HistoryTestExamActivity", "title", app.getString(R.string.history_test_exam_paper)},
                {"redirect/activeQBox", "PayWebActivity", null, null},
                {"redirect/mokao_paper?paperId=p9", "PaperBriefActivity", "paper_id", "p9"},
                {"redirect/activity?activityId=3", "ExcellentRecommendCourseActivity", "activity_id", 3},
                {"redirect/wanrenmokao?exam_id=11", "TenThousandSimExamActivity", "exam_id", 11L},
                {"redirect/brush_question", "NewBrushRankActivity", null, null},
        };
        for (Object[] link : links) {
            Intent next = redirect("apptiku://" + link[0]);
            // Matching on "." plus the simple name ignores the package.
            assertTrue(link[0] + " " + next, next.getComponent().getClassName().endsWith("." + link[1]));
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (link[2] != null) {
                assertEquals(link[0].toString(), link[3], next.getExtras().get((String) link[2]));
            }
        }
        HomeActivityV3 home = Robolectric.buildActivity(HomeActivityV3.class, redirect("apptiku://redirect/live")).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_page).getVisibility());
        // The enterclass link parses sid, ssid and lessonId into the ChannelParams extra.
        Intent live = redirect("apptiku://enterclass?sid=1&ssid=2&lessonId=3");
        ChannelHelper.ChannelParams params = (ChannelHelper.ChannelParams) live.getSerializableExtra("channel_params");
        assertEquals(1, params.sid);
        assertEquals(2, params.ssid);
        assertEquals(3, params.lessonId);

        Intent web = redirect("https://m.quiz-app.example/a?b=1");
        assertEquals(BrowseActivity.class.getName(), web.getComponent().getClassName());
        // The passport is appended as a token after the existing query, followed by the version,
        // OS and app id fields.
        assertEquals("https://m.quiz-app.example/a?b=1&token=pass-7&_v=443&_os=1&_appid=tiku", web.getStringExtra("url"));
        // An unmapped path starts nothing.
        assertNull(redirect("apptiku://redirect/unknown"));
    }

    @Test
    public void linksWithoutTheirNumbersAreIgnored() {
        login();
        // Each link lacks a required id or has one that is not a number: no ssid, no activityId,
        // or a non-numeric exam_id.
        assertNull(redirect("apptiku://enterclass?sid=1&lessonId=3"));
        assertNull(redirect("apptiku://redirect/activity"));
        assertNull(redirect("apptiku://redirect/wanrenmokao?exam_id=abc"));
    }

    @Test
    public void loggedOutUserLogsInFirstWithTheIntentKept() {
        // No login() call here, so no user is saved and login comes first.
        Intent login = redirect("apptiku://redirect/mokao_paper?paperId=p9");
        assertTrue(login.getComponent().getClassName().endsWith(".LoginActivity"));
        // The kept intent still carries the paper id.
        Intent kept = login.getParcelableExtra("next_intent");
        assertEquals("p9", kept.getStringExtra("paper_id"));
    }

    @Test
    public void routerStartsTheMappedScreenAndLogsAPathWithNone() {
        // The router needs a root handler for the application before AppRouter is used.
        Router.a(new DefaultRootUriHandler(app));
        AppRouter.openPhoneLogin(app);
        Intent phone = shadowOf(app).getNextStartedActivity();
        assertTrue(phone.getComponent().getClassName().endsWith(".SmsLoginActivity"));
        assertTrue((phone.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // An activity context works too, and the extras carry the group id and seat.
        AppRouter.openGoodsCourseDetail(Robolectric.setupActivity(HomeActivityV3.class), 12, "page", "seat");
        Intent goods = shadowOf(app).getNextStartedActivity();
        assertEquals(12, goods.getIntExtra("extra_group_id", 0));
        assertEquals("seat", goods.getStringExtra("extra_belong_seat"));
        AppRouter.openAddressManager(app);
        // An unmapped path starts nothing; the router logs the missing target instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("no target for /addressMan", ShadowLog.getLogsForTag("WMRouter").get(0).msg);
    }

    @Test
    public void browserPageCanAskForLogin() {
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class,
                BrowseActivity.createIntent(app, "https://m.quiz-app.example/")).setup().get();
        WebView webView = browse.findViewById(R.id.web_view);
        ((CommonJs) shadowOf(webView).getJavascriptInterface("injectObject")).login();
        assertTrue(shadowOf(browse).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
    }
}
