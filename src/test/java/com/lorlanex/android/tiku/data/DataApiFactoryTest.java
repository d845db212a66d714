/*
 * Checks that the API factory, once pointed at a local mock server through the app's HTTP client,
 * builds requests with the expected paths, query parameters and headers, and parses the JSON
 * answers. setUp runs before every test: it sets the application singleton, starts the server,
 * installs ToServer as the client's interceptor and initialises the factory with the server's root
 * URL. Answers are enqueued in the order the calls are made, and takeRequest hands the recorded
 * requests back in that same order.
 */
package com.lorlanex.android.tiku.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.lorlanex.android.platform.app.AbsApp;
import com.lorlanex.android.tiku.data.response.CategoryRes;
import com.lorlanex.android.tiku.net.HttpUtils;
import com.lorlanex.android.tiku.net.ToServer;
import com.lorlanex.android.tiku.net.WebUrl;
import com.velrono.data.server.msgcenter.MessageListRes;
import com.zaltenex.android.hqdns.exception.HqHttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DataApiFactoryTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own server and queued
     * answers never carry over.
     */
    private final MockWebServer server = new MockWebServer();
    private final ToServer toServer = new ToServer(server);
    /**
     * The factory is a singleton, so initServerApi in setUp re-points the same object before each
     * test.
     */
    private final DataApiFactory factory = DataApiFactory.getInstance();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AbsApp.instance = app;
        server.start();
        HttpUtils.init(app, toServer);
        // After the client come the API base URL (the mock server root), a web base URL, the app
        // id that later shows up as _appid, the string "443" and the User-Agent value that is
        // checked below.
        factory.initServerApi(HttpUtils.getClient(), server.url("/").toString(), "http://web.test/", "tiku", "443", "ua");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theServerApiAndTheMessageCentreAnswerOverTheAppClient() throws Exception {
        // Three answers are queued in call order: category list, home configuration, message list;
        // the last has status code 1, and isSuccessful still accepts it below.
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0},\"data\":[{\"id\":3,\"name\":\"会计\"}]}"));
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0},\"data\":{\"banner\":1}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":1},\"data\":[{\"msgid\":9,\"msgtitle\":\"t\"}]}"));

        // toBlocking().first() waits for the first emitted item, so each call finishes before the
        // next starts and the requests reach the server in order.
        CategoryRes categories = factory.getServerApi().getCategory().toBlocking().first();
        assertEquals("会计", categories.data.get(0).getName());
        assertEquals(0, factory.getServerApi().getHomeConfiguration(7).toBlocking().first().mStatus.code);
        MessageListRes messages = factory.getMsgCenterApi().getMsgList(5, "tok", 1, 0, 10).toBlocking().first();
        assertTrue(messages.isSuccessful());
        assertEquals(9, messages.data.get(0).id);

        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/mobile/v2/categories/lists?"));
        assertTrue(request.getPath(), request.getPath().contains("_appid=tiku"));
        assertEquals("ua", request.getHeader("User-Agent"));
        // The second request is the home configuration call, and its argument 7 is sent as
        // courseId.
        assertTrue(server.takeRequest().getPath().contains("courseId=7"));
        request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/v1/umsgcenter/queryUserMsgList?"));
        assertTrue(request.getPath(), request.getPath().contains("uid=5"));
        // Index 2 is the host named by the third request, the message-centre call; ToServer
        // recorded it before sending the request on to the mock server.
        assertEquals("msgcenter.example", toServer.hosts.get(2));
        // initServerApi also stores the API base URL in the WebUrl singleton.
        assertEquals(server.url("/").toString(), WebUrl.getInstance().getApiUrl());
    }

    @Test
    public void anErrorAnswerReachesTheSubscriberAsItsCode() {
        for (int i = 0; i < 3; i++) {
            // Three 500 answers are queued, so up to three requests made for this one call all
            // fail.
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        try {
            factory.getServerApi().getCategory().toBlocking().first();
            fail();
        } catch (RuntimeException e) {
            // The blocking call rethrows the error as a RuntimeException whose cause carries the
            // HTTP status.
            assertEquals(500, ((HqHttpException) e.getCause()).code);
        }
    }
}
