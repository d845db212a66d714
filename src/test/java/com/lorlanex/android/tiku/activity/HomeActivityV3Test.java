/*
 * Drives HomeActivityV3 under Robolectric against a MockWebServer, which hands out responses in
 * the order they were enqueued, and checks what the home and message tabs render from them. setUp
 * sets AbsApp.instance and points DataApiFactory at the server before any screen is built, and
 * tearDown shuts the server down. Answers arrive off the main thread, so each check polls through
 * waitFor, which runs the main looper and sleeps in turns. The message test also drives
 * MessageDetailActivity and MyIntentService from the same queue, so the enqueue order has to
 * follow the order in which those screens send their requests.
 */
package com.lorlanex.android.tiku.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlanex.android.platform.app.AbsApp;
import com.lorlanex.android.tiku.Backend;
import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.data.DataApiFactory;
import com.lorlanex.android.tiku.msgcenter.MessageDetailActivity;
import com.lorlanex.android.tiku.msgcenter.MessageTabView;
import com.lorlanex.android.tiku.service.MyIntentService;
import com.lorlanex.android.tiku.utils.ActUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityV3Test {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // The static is set to the Robolectric application before any activity is built, so app
        // code that reads it during the test sees this app.
        AbsApp.instance = app;
        server.start();
        // The base URL is the server root, so the paths asserted later, such as
        // "/v1/umsgcenter/...", are exactly what the app appends to it.
        DataApiFactory.getInstance().initServerApi(Backend.client(server), server.url("/").toString(), "http://web.test/", "tiku", "443", "ua");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theHomeTabListsTheRecommendedCoursesAndGoodsGroupsOfTheCourse() throws Exception {
        // Category "7" stored under category_id in edu_pref_store is what the home request carries
        // as courseId=7, which is asserted once the list fills.
        app.getSharedPreferences("edu_pref_store", 0).edit().putString("category_id", "7").commit();
        // Times are relative to now so the countdown is fixed: the end is now + 90050000 ms, which
        // is 90050 s or 25 h 0 min 50 s, and that renders as "剩余1天1小时0分" with the seconds dropped.
        long now = System.currentTimeMillis();
        // First course: price 128.5 shows as "￥128" with no decimals, beside oldPrice 199, inside
        // an active window. Second course: no window, and purchaser 12 shows as "已有12人购买". First
        // group: limit 100, buyerCount 30, boughtCount 20, and the asserted "仅剩50个名额" equals 100 −
        // 30 − 20.
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0},\"data\":{\"recommendList\":[{\"lessonName\":\"会计\","
                + "\"price\":128.5,\"oldPrice\":199,\"startTime\":" + (now - 1000) + ",\"endTime\":" + (now + 90050000) + "},"
                + "{\"lessonName\":\"税法\",\"price\":99,\"marketingOpt\":1,\"purchaser\":12}],"
                + "\"goodsGroupList\":[{\"name\":\"全科\",\"price\":1,\"minSalePrice\":100,\"maxSalePrice\":200,\"minPrice\":100,"
                + "\"maxPrice\":300,\"limit\":100,\"buyerCount\":30,\"boughtCount\":20},{\"name\":\"单科\",\"activityStartTime\":" + (now - 1000)
                + ",\"activityEndTime\":" + (now + 90050000) + "}]}}"));
        // Tab index 0 opens the home tab, and setup() runs create, start and resume, which sends
        // the home request.
        final HomeActivityV3 activity = Robolectric.buildActivity(HomeActivityV3.class, ActUtils.buildHomeIntent(app, 0)).setup().get();
        final ListView courses = activity.findViewById(R.id.lv_recommend);
        // The adapter reaches 2 rows only after the queued answer has been parsed on the main
        // thread.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return courses.getAdapter().getCount() == 2;
            }
        });

        // takeRequest returns the earliest recorded request, which in this test is the home tab's
        // only request.
        assertTrue(server.takeRequest().getPath().contains("courseId=7"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_page).getVisibility());
        View row = row(courses.getAdapter(), 0, courses);
        assertEquals("￥128", text(row, R.id.tv_home_excellent_course_price_new));
        assertEquals("￥199", text(row, R.id.tv_home_excellent_course_price_old));
        assertEquals("剩余1天1小时0分", text(row, R.id.on_sale_time));
        assertEquals("已有12人购买", text(row(courses.getAdapter(), 1, courses), R.id.on_sale_time));
        ListView groups = activity.findViewById(R.id.lv_goods_group);
        row = row(groups.getAdapter(), 0, groups);
        // Group rows use the "¥" sign while course rows use "￥", and both are compared character
        // for character.
        assertEquals("¥100-200", text(row, R.id.tv_price_new));
        assertEquals("¥100-300", text(row, R.id.tv_price_old));
        assertEquals("仅剩50个名额", text(row, R.id.tv_on_sale_time));
        // The row recycled for a group in its activity shows the countdown, no longer in red.
        row = groups.getAdapter().getView(1, row, groups);
        assertEquals("剩余1天1小时0分", text(row, R.id.tv_on_sale_time));
        // The colour is a full-alpha ARGB value read back from the rebound view, so the adapter
        // has to set it on every bind rather than leave row 0's colour in place.
        assertEquals(0xff9598a2, ((TextView) row.findViewById(R.id.tv_on_sale_time)).getCurrentTextColor());
    }

    @Test
    public void theMessageTabPagesTheMessagesOpensOneAndShowsTheUnreadCounts() throws Exception {
        // Message answers use code 1 for success. The page holds 10 messages with msgid 100 to
        // 109, and only the first, msgid 100, has havebody true.
        StringBuilder page = new StringBuilder("{\"status\":{\"code\":1},\"data\":[");
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"msgid\":").append(100 + i).append(",\"msgtitle\":\"m").append(i)
                    .append("\",\"havebody\":").append(i == 0).append(",\"bodytype\":1,\"ctime\":1}");
        }
        // Three answers in order: the full first page, an error for the first load-more, and an
        // empty page for the retry.
        server.enqueue(new MockResponse().setBody(page + "]}"));
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":-1,\"msg\":\"busy\"}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":1},\"data\":[]}"));
        // visible() attaches the window, so the RecyclerView lays out and can be scrolled.
        final HomeActivityV3 activity = Robolectric.buildActivity(HomeActivityV3.class, ActUtils.buildHomeIntent(app, HomeActivityV3.TAB_MESSAGE)).setup().visible().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_page).getVisibility());
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 10;
            }
        });
        assertTrue(server.takeRequest().getPath().startsWith("/v1/umsgcenter/queryUserMsgList?"));

        // A full page lets load-more ask for the next; after the error answer it asks again.
        for (final String answer : new String[]{"-1 busy", null}) {
            // Scrolling to the top and then to the bottom makes each round a new scroll to the
            // end, so load-more fires again.
            list.scrollBy(0, -100000);
            list.scrollBy(0, 100000);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // In the "-1 busy" round it waits for that toast, built from the error's code
                    // and msg. In the null round it waits for the server's third request.
                    return answer == null ? server.getRequestCount() == 3 : answer.equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // Both rounds ask for messages after msgid 109, because the failed round added no
            // rows.
            assertTrue(server.takeRequest().getPath().contains("lmsgid=109"));
        }

        // A row rebound from a message with a body to one without opens nothing.
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is made by hand with view type 2 and bound twice, so the click must follow
        // the latest bind: position 0 is msgid 100 with a body, position 1 has none.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 2);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The body is HTML. The detail screen shows it with the tags stripped, which is why the
        // wait below compares the plain text "body".
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":1},\"data\":[{\"msgtitle\":\"m0\",\"msgbody\":\"<b>body</b>\"}]}"));
        // The intent captured from the row click builds the detail screen, so its request carries
        // msgid=100 from position 0.
        final MessageDetailActivity details = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "body".equals(text(details.getWindow().getDecorView(), R.id.tv_body));
            }
        });
        String path = server.takeRequest().getPath();
        assertTrue(path, path.startsWith("/v1/umsgcenter/queryMsgBody?") && path.contains("msgid=100"));

        // The unread counts that MyIntentService fetches and broadcasts are the tabs' badges.
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":1},\"data\":{\"1\":3,\"2\":0}}"));
        // onHandleWork is not reachable from here, so it is made accessible and called directly on
        // the test thread with the CHECK_UNREAD_MSG action.
        Method work = MyIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(MyIntentService.class).create().get(),
                new Intent("hqwx.service.action.CHECK_UNREAD_MSG"));
        final ViewGroup tabs = activity.findViewById(R.id.message_tabs);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getChildAt(0).findViewById(R.id.badger).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("3", text(tabs.getChildAt(0), R.id.badger));
        assertEquals(View.GONE, ((MessageTabView) tabs.getChildAt(1)).findViewById(R.id.badger).getVisibility());
    }

    /**
     * A null convertView makes the adapter inflate a new row for every call.
     */
    private static View row(ListAdapter adapter, int position, ViewGroup parent) {
        return adapter.getView(position, null, parent);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 250 rounds. Each round advances the main looper by 20 ms, which runs posted and
     * delayed callbacks, then sleeps 20 ms of real time so network threads can deliver. That is
     * about 5 s of real time before the last check fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
