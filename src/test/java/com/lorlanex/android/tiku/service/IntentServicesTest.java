/*
 * Checks that the intent services turn their actions into HTTP calls to a local MockWebServer,
 * then store or broadcast what comes back. setUp points both API factories at that server and
 * saves user 7 with a passport, so every test starts logged in. tearDown stops the server. Results
 * that can land after the handler returns are polled for with 100 ms sleeps, up to about five
 * seconds, before the asserts run.
 */
package com.lorlanex.android.tiku.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.lorlanex.android.tiku.Backend;
import com.lorlanex.android.tiku.data.DataApiFactory;
import com.lorlanex.android.tiku.model.User;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.tiku.user.UserDataApiFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentServicesTest {

    /**
     * The application context where setUp saves the user, so the services read the same stored
     * user.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test instance gets its own server. Queued responses are served in the order they were
     * enqueued.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        // Both factories use clients bound to the same server, so getRequestCount counts calls
        // made through either of them.
        DataApiFactory.getInstance().initServerApi(Backend.client(server), "http://api.quiz-app.example/",
                "http://www.quiz-app.example/", "tiku", "443", "ua");
        UserDataApiFactory.getInstance().init(Backend.client(server), "uagent.edu-portal.example", "ua", "dev",
                "brand", 2, "4.4.3", "{}", "tiku", "", "");
        User user = new User();
        user.UserId = 7;
        user.Passport = "pass-7";
        // This is the uid that intentExamIsSentForTheUser expects in the request body.
        UserHelper.saveUser(app, user);
    }

    @After
    public void tearDown() throws Exception {
        // Frees the server's port after each test.
        server.shutdown();
    }

    @Test
    public void categoryRefreshStoresTheServersList() throws Exception {
        // Status code 0 with two categories, the second a child of the first. The assertion below
        // expects exactly these two rows.
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0},\"data\":["
                + "{\"id\":1,\"name\":\"会计\",\"parentId\":0},{\"id\":2,\"name\":\"初级会计\",\"parentId\":1}]}"));
        // Calling onHandleWork directly runs the handler on the test thread instead of going
        // through the work queue.
        Robolectric.setupService(MyIntentService.class).onHandleWork(new Intent("hqwx.service.action.UPDATE_CATEGORY"));
        // takeRequest blocks until a request arrives, so this line also waits for the call to be
        // made.
        assertTrue(server.takeRequest().getPath().startsWith("/mobile/v2/categories/lists"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("tiku.db").getPath(), null, 0);
        long count = 0;
        // Stops once both rows are present, or after 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && count < 2; i++) {
            Thread.sleep(100);
            count = android.database.DatabaseUtils.queryNumEntries(db, "CATEGORY");
        }
        assertEquals(2, count);
        // within the hour the list is not asked for again
        Robolectric.setupService(MyIntentService.class).onHandleWork(new Intent("hqwx.service.action.UPDATE_CATEGORY"));
        // This count covers both runs, so the second run made no request of its own.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void readStateUpdateThenUnreadCheckBroadcastsTheCount() throws Exception {
        // The first reply answers the read-state update and the second answers the unread check.
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":1,\"msg\":\"ok\"}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":1},\"data\":{\"count\":3}}"));
        // The receiver fills this list on the main looper, which the loop below idles.
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("hqwx.service.action.CHECK_UNREAD_MSG"));

        // This only exercises the public starter. The work that is handled comes from the
        // hand-built intent below, which carries the same message id in PARAM1.
        MyIntentService.sendUpdateMsgReadState(app, "m1");
        Robolectric.setupService(MyIntentService.class).onHandleWork(new Intent("hqwx.service.action.UPDATE_MSG_READ_STATE")
                .putExtra("hqwx.service.extra.PARAM1", "m1"));
        RecordedRequest read = server.takeRequest();
        // msgidlist=m1 shows that the id in the extra reaches the query string.
        assertTrue(read.getPath(), read.getPath().contains("/updateUserMsgRead") && read.getPath().contains("msgidlist=m1"));
        // Idling the main looper delivers broadcasts queued there. The loop ends at the first
        // intent or after 5 s.
        for (int i = 0; i < 50 && received.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The unread check follows the read-state update with no second onHandleWork call.
        assertTrue(server.takeRequest().getPath().contains("/checkUserNewMsg"));
        // The expected value is the Double 3.0, not the integer 3, so the map holds the parsed
        // count as a double.
        assertEquals(3.0, ((Map<?, ?>) received.get(0).getSerializableExtra("extra_unread_data")).get("count"));
    }

    @Test
    public void intentExamIsSentForTheUser() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0}}"));
        // The starter only records a service start, which getNextStartedService hands back.
        TIntentService.startUpdateIntentExam(app, "cpa");
        Intent intent = shadowOf(app).getNextStartedService();
        // The service is created, and then onHandleIntent runs on this thread with that same
        // intent.
        Robolectric.buildService(TIntentService.class, intent).create().get().onHandleIntent(intent);
        String body = server.takeRequest().getBody().readUtf8();
        // The form body carries the exam from the starter and the uid of the user saved in setUp.
        assertTrue(body, body.contains("intentExam=cpa") && body.contains("uid=7"));
    }
}
