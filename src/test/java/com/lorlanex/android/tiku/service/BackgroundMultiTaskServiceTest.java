/*
 * Drives the background service end to end against a mock server: paper answer details fetched in
 * parallel batches, a chapter's knowledge points replaced, chapters and knowledge updated for a
 * box, and re-login scheduled by alarm. setUp connects the app's singletons to the test
 * environment: every host goes through ToServer, both API factories are initialised, a user is
 * saved, the storages share one in-memory database session, and the test registers on the default
 * EventBus to collect CommonMessage posts. Each test starts the service with an Intent, then polls
 * with await until the effect it expects appears.
 */
package com.lorlanex.android.tiku.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lorlanex.android.platform.app.AbsApp;
import com.lorlanex.android.tiku.common.message.CommonMessage;
import com.lorlanex.android.tiku.data.DataApiFactory;
import com.lorlanex.android.tiku.model.User;
import com.lorlanex.android.tiku.model.wrapper.PaperContent;
import com.lorlanex.android.tiku.net.HttpUtils;
import com.lorlanex.android.tiku.net.ToServer;
import com.lorlanex.android.tiku.storage.ChapterKnowledgeUpdateManager;
import com.lorlanex.android.tiku.storage.ChapterStorage;
import com.lorlanex.android.tiku.storage.KnowledgeStorage;
import com.lorlanex.android.tiku.storage.bean.Knowledge;
import com.lorlanex.android.tiku.storage.dao.DaoMaster;
import com.lorlanex.android.tiku.storage.dao.DaoSession;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.lorlanex.android.tiku.storage.sp.SpUtils;
import com.lorlanex.android.tiku.utils.DateUtils;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.lorlanex.android.tiku.utils.helper.ReLoginHelper;
import com.tiku.user.UserDataApiFactory;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class BackgroundMultiTaskServiceTest {

    /**
     * The start of a successful JSON answer; callers append the data value and one closing brace.
     */
    private static final String OK = "{\"status\":{\"code\":0},\"data\":";

    private final MockWebServer server = new MockWebServer();
    /**
     * A thread-safe list, because events may arrive on threads other than the test's.
     */
    private final List<CommonMessage> messages = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AbsApp.instance = app;
        server.start();
        // the app's own init calls; the tests' client delivers every host to the mock server
        HttpUtils.init(app, new ToServer(server));
        DataApiFactory.getInstance().initServerApi(HttpUtils.getClient(), "http://api.quiz-app.example/",
                "http://www.quiz-app.example/", "tiku", "443", "ua");
        UserDataApiFactory.getInstance().init(HttpUtils.getClient(), "uagent.edu-portal.example", "ua", "dev",
                "brand", 2, "4.4.3", "{}", "tiku", "", "");
        // The passport is checked later as the passport query parameter, and lastLoginTime 1000 is
        // checked as the extra on the retry alarm.
        User user = new User();
        user.UserId = 7;
        user.Passport = "pp";
        user.lastLoginTime = 1000;
        UserHelper.saveUser(app, user);
        // create(null) opens an in-memory database, so each test starts with empty tables.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(db, false);
        // IdentityScopeType.None keeps no entity cache, so each load reads the tables again.
        DaoSession session = new DaoMaster(db).newSession(IdentityScopeType.None);
        // All three storages share this one session, so what the service writes is visible to the
        // test's loads.
        ChapterStorage.getInstance().setDaoSession(session);
        KnowledgeStorage.getInstance().setDaoSession(session);
        ChapterKnowledgeUpdateManager.getInstance().setDaoSession(session);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    /**
     * Matched by the method name onEvent; collects every CommonMessage posted while the test is
     * registered.
     */
    public void onEvent(CommonMessage message) {
        messages.add(message);
    }

    /**
     * Polls up to 400 times at 25 ms (about ten seconds), idling the main looper each round; the
     * final assertTrue fails the test if the condition never held.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private void run(Intent intent) {
        // Builds the service, calls onCreate, then onStartCommand with flags 0 and start id 1,
        // which hands it the intent.
        Robolectric.buildService(BackgroundMultiTaskService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Answers each batch with the details of its ids after a while; the batch holding id 1 fails
     * once ten batches have started.
     */
    private void serveAnswers() {
        // Counted down once per request; the batch that starts with id 1 waits on it, up to five
        // seconds, so it fails only after ten batches have arrived.
        final CountDownLatch started = new CountDownLatch(10);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                started.countDown();
                String qids = request.getRequestUrl().queryParameter("qids");
                // Only a batch whose first id is 1 fails, and it fails through the string status
                // "500" inside a normal 200 answer.
                if (qids.startsWith("1,")) {
                    started.await(5, TimeUnit.SECONDS);
                    return new MockResponse().setBody("{\"status\":{\"code\":\"500\"}}");
                }
                StringBuilder answers = new StringBuilder();
                // One answer per id, each with user answer A: qids "2,3" gives entries for
                // questions 2 and 3.
                for (String id : qids.split(",")) {
                    answers.append(answers.length() == 0 ? "" : ",").append("{\"questionId\":\"").append(id)
                            .append("\",\"userAnswer\":\"A\"}");
                }
                // The 300 ms body delay keeps each successful batch in flight for a while, so the
                // batches overlap.
                return new MockResponse().setBody(OK + "{\"answers\":[" + answers + "]}}")
                        .setBodyDelay(300, TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * Comma-joined ids from from to to, both included: ids(2, 5) is "2,3,4,5".
     */
    private String ids(int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i <= to; i++) {
            sb.append(sb.length() == 0 ? "" : ",").append(i);
        }
        return sb.toString();
    }

    @Test
    public void paperAnswerDetailsComeBackInBatchesOfTwenty() throws Exception {
        serveAnswers();
        final PaperContent content = new PaperContent();
        // Twenty-one ids, 2 to 22, give one batch of twenty (2 to 21) and one batch holding only
        // 22.
        BackgroundMultiTaskService.start(app, "88", "paper", ids(2, 22), content);
        // start only sends the intent, which Robolectric records; run then delivers it to a built
        // service.
        run(shadowOf(app).getNextStartedService());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return content.answerDetails.size() == 21;
            }
        });
        RecordedRequest first = server.takeRequest();
        assertTrue(first.getPath(), first.getPath().startsWith("/mobile/v2/paper/user_answer_detail?"));
        assertEquals("88", first.getRequestUrl().queryParameter("user_ans_id"));
        assertEquals("pp", first.getRequestUrl().queryParameter("passport"));
        String[] batches = {first.getRequestUrl().queryParameter("qids"), server.takeRequest().getRequestUrl().queryParameter("qids")};
        // The batches may arrive in either order, so their qids are sorted; "2,3,…" comes before
        // "22" because ',' sorts before '2'.
        Arrays.sort(batches);
        assertEquals(Arrays.asList(ids(2, 21), "22"), Arrays.asList(batches));
        assertEquals("A", content.answerDetails.get("22").userAnswer);
    }

    @Test
    public void aFailedBatchCancelsTheBatchesNotYetStarted() throws Exception {
        serveAnswers();
        final PaperContent content = new PaperContent();
        // eleven batches on ten threads: the eleventh waits, and the failure of the first cancels it
        BackgroundMultiTaskService.start(app, "88", "paper", ids(1, 220), content);
        run(shadowOf(app).getNextStartedService());
        await(new Callable<Boolean>() {
            public Boolean call() {
                // 220 ids make eleven batches; the first (1 to 20) fails and the eleventh is
                // cancelled, so nine batches of twenty give 180 details.
                return content.answerDetails.size() == 180;
            }
        });
        // A short pause gives a late eleventh request time to reach the server before the count is
        // checked.
        Thread.sleep(100);
        assertEquals(10, server.getRequestCount());
        assertFalse(content.answerDetails.containsKey("1"));
    }

    @Test
    public void knowledgePointsOfAChapterReplaceTheStoredOnes() throws Exception {
        // An existing entry with id 10 that the fetched list must replace.
        KnowledgeStorage.getInstance().saveAll(Arrays.asList(new Knowledge(10L, 5L, "old", 2, 3)));
        server.enqueue(new MockResponse().setBody(OK + "{\"list\":[{\"id\":11,\"name\":\"k1\"},{\"id\":12,\"name\":\"k2\"}]}}"));
        // The bookId and chapterId extras pick the knowledge-list task; they are sent as book_id
        // and chapter_id.
        run(new Intent(app, BackgroundMultiTaskService.class).putExtra("bookId", 3).putExtra("chapterId", 5L));
        await(new Callable<Boolean>() {
            public Boolean call() {
                List<Knowledge> all = KnowledgeStorage.getInstance().loadAll();
                // Two entries mean the old one is gone, and the second one having chapter 5 shows
                // the new entries were stored under the requested chapter.
                return all.size() == 2 && all.get(1).getChapterId() == 5L;
            }
        });
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/mobile/v2/knowledge/list?"));
        assertEquals("3", request.getRequestUrl().queryParameter("book_id"));
        assertEquals("5", request.getRequestUrl().queryParameter("chapter_id"));
    }

    @Test
    public void chapterUpdateStoresTheAnswerAndAFailureIsPosted() throws Exception {
        server.enqueue(new MockResponse().setBody(OK + "{\"chapters\":[{\"id\":1,\"name\":\"c\",\"category_id\":2}],"
                + "\"knowledges\":[{\"id\":4,\"chapter_id\":1,\"name\":\"k\"}]}}"));
        // The boxId and categoryId extras pick the chapter update; they are sent as box_id and
        // category_id.
        Intent intent = new Intent(app, BackgroundMultiTaskService.class).putExtra("boxId", "9").putExtra("categoryId", "2");
        run(intent);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return KnowledgeStorage.getInstance().loadAll().size() == 1;
            }
        });
        assertEquals("c", ChapterStorage.getInstance().loadAll().get(0).getName());
        RecordedRequest request = server.takeRequest();
        assertEquals("9", request.getRequestUrl().queryParameter("box_id"));
        assertEquals("2", request.getRequestUrl().queryParameter("category_id"));
        // A successful update posts no message.
        assertTrue(messages.isEmpty());

        for (int i = 0; i < 3; i++) {
            // Three 500 answers, so the second run's request fails on each attempt it makes.
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        run(intent);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return messages.size() == 1;
            }
        });
        // The failure reaches subscribers as an ON_UPDATE_FAIL message.
        assertEquals(CommonMessage.Type.ON_UPDATE_FAIL, messages.get(0).type);
    }

    @Test
    public void reLoginByAlarmRetriesWhenTheNetComesBackAndSchedulesTheNext() throws Exception {
        // Read by the dispatcher on each request: 500 answers until it is set, then a successful
        // login answer with the new passport pp2.
        final boolean[] up = {false};
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return up[0] ? new MockResponse().setBody("{\"status\":{\"code\":0},\"data\":{\"UserId\":7,"
                        + "\"Passport\":\"pp2\"}}") : new MockResponse().setResponseCode(500);
            }
        });
        EduPrefStore.getInstance().setUserName(app, "u");
        EduPrefStore.getInstance().setPassword(app, "p");
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Schedules the first re-login alarm; run then delivers that alarm's saved intent to the
        // service.
        new ReLoginHelper(app).startLoginByAlarm(1000, 0);
        run(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
        // Taken just after the service is started, so the retry's trigger time can be compared
        // against it.
        long failedAt = System.currentTimeMillis();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return alarms.peekNextScheduledAlarm() != null;
            }
        });
        // a minute later, with the last login time
        ShadowAlarmManager.ScheduledAlarm retry = alarms.getNextScheduledAlarm();
        // One second of slack below a full minute allows for the time between scheduling the retry
        // and taking failedAt.
        assertTrue(retry.getTriggerAtMs() >= failedAt + 59 * 1000);
        // The retry keeps the saved user's lastLoginTime of 1000 unchanged.
        assertEquals(1000, shadowOf(retry.operation).getSavedIntent().getLongExtra("lastLoginTime", 0));
        // The failed attempt sent the stored password in its form body.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("password=p"));

        up[0] = true;
        // With the server now answering, a connectivity broadcast sets off the retry.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The passport from the answer, pp2, has replaced the saved pp.
                return "pp2".equals(UserHelper.getUserPassport(app));
            }
        });
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // After success the next alarm carries a login time no earlier than failedAt, that of the
        // new login.
        assertTrue(shadowOf(next.operation).getSavedIntent().getLongExtra("lastLoginTime", 0) >= failedAt);
        // That next alarm is set at least EXPIRE_TIME after failedAt.
        assertTrue(next.getTriggerAtMs() >= failedAt + ReLoginHelper.EXPIRE_TIME);
        // The stored login date is today's date as formatted by getYYYYMMDDStringDate.
        assertEquals(DateUtils.getYYYYMMDDStringDate(System.currentTimeMillis()),
                app.getSharedPreferences(SpUtils.PREF_NAME, 0).getString("login_date", null));
        // Once the login succeeds, no receiver for connectivity broadcasts is left registered.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }
}
