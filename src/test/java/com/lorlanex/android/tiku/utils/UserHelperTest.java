/*
 * Tests that drive UserHelper and UserDataLoader against a local MockWebServer. setUp points
 * HttpUtils's client, with a TokenExpiredInterceptor, and UserDataApiFactory at the server's port,
 * so every API call is answered from the queue of responses in enqueue order. The first test logs
 * in through the blocking API, saves the user, and checks that autoLogin and addUserTag send the
 * saved uid, passport and tag. The second test checks that an autoLogin meeting server errors
 * throws but keeps the user, while 401 answers through HttpUtils drop the login. Each step queues
 * its answers before it makes its call.
 */
package com.lorlanex.android.tiku.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorlanex.android.platform.app.AbsApp;
import com.lorlanex.android.tiku.dataloader.UserDataLoader;
import com.lorlanex.android.tiku.dataloader.base.DataFailType;
import com.lorlanex.android.tiku.dataloader.base.IBaseLoadHandler;
import com.lorlanex.android.tiku.net.HttpConfig;
import com.lorlanex.android.tiku.net.HttpUtils;
import com.tiku.user.UserDataApiFactory;
import com.tiku.user.response.UserResponseRes;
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
public class UserHelperTest {

    /**
     * One login answer with status code 0, user 42 and passport "pp". It serves both the explicit
     * login and the later autoLogin.
     */
    private static final String LOGIN = "{\"status\":{\"code\":0},\"data\":{\"UserId\":42,\"NickName\":\"n\","
            + "\"Passport\":\"pp\",\"IsMobileVerified\":true,\"devToken\":\"d\"}}";

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AbsApp.instance = app;
        // The server must be running before its port is read on the next lines.
        server.start();
        HttpUtils.init(app, new TokenExpiredInterceptor(app));
        UserDataApiFactory.getInstance().init(HttpUtils.getClient(), "127.0.0.1:" + server.getPort(), "ua",
                "dev", "brand", 2, "4.4.3", "{}", "tiku", "key", "id");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aLoginIsKeptAndAutoLoginAndTagsGoWithIt() throws Exception {
        server.enqueue(new MockResponse().setBody(LOGIN));
        // toBlocking().first() waits on the Observable, so the parsed login is in hand before
        // saveUser runs.
        UserResponseRes login = UserDataApiFactory.getInstance().getDefaultApi().getLoginResponse("u", "p").toBlocking().first();
        UserHelper.saveUser(app, UserHelper.convertUserResponseToUser(login.data));
        assertTrue(UserHelper.isLogined(app));
        assertEquals(42, UserHelper.getUserId().intValue());
        assertEquals("pp", UserHelper.getAuthorization());
        assertEquals("n", UserHelper.getUser(app).NickName);
        // takeRequest hands back requests in arrival order, so this is the login call, whose form
        // body carries the password "p".
        RecordedRequest request = server.takeRequest();
        assertEquals("/login", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("password=p"));

        server.enqueue(new MockResponse().setBody(LOGIN));
        // autoLogin returns its response synchronously, so isSuccessful can be checked directly.
        assertTrue(UserHelper.autoLogin(app).isSuccessful());
        String body = server.takeRequest().getBody().readUtf8();
        // The body proves that autoLogin reused uid 42 and passport "pp" as saved from the LOGIN
        // answer.
        assertTrue(body, body.contains("uid=42") && body.contains("passport=pp"));

        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0}}"));
        // A one-element array lets the anonymous handler store a result that the test thread then
        // reads. It holds the data on success or the DataFailType on failure.
        final Object[] got = new Object[1];
        UserDataLoader.getInstance().addUserTag(app, null, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object data) {
                got[0] = data;
            }

            @Override
            public void onDataFail(DataFailType failType) {
                got[0] = failType;
            }
        }, "1", "vip", 1L, 2L);
        // addUserTag answers asynchronously. The loop polls up to 200 times at 25 ms, about 5
        // seconds in all, and idles the main looper each round so that callbacks posted there run.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A boxed 0 is expected, which also rules out a DataFailType having arrived instead.
        assertEquals(0, got[0]);
        assertTrue(server.takeRequest().getBody().readUtf8().contains("tag=vip"));
    }

    @Test
    public void anExpiredTokenAnswerDropsTheUserAndAFailedAutoLoginThrows() throws Exception {
        server.enqueue(new MockResponse().setBody(LOGIN));
        UserResponseRes login = UserDataApiFactory.getInstance().getDefaultApi().getLoginResponse("u", "p").toBlocking().first();
        UserHelper.saveUser(app, UserHelper.convertUserResponseToUser(login.data));
        // Three 500 answers are queued, so autoLogin meets only server errors for up to three
        // attempts.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        try {
            UserHelper.autoLogin(app);
            fail();
        } catch (RuntimeException e) {
            // The thrown RuntimeException wraps an HqHttpException that carries the HTTP code 500.
            assertEquals(500, ((HqHttpException) e.getCause()).code);
        }
        // A server error alone leaves the saved login in place.
        assertTrue(UserHelper.isLogined(app));

        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(401));
        }
        // A plain GET through HttpUtils that gets 401 still returns that response, and the check
        // after it expects the login to have been cleared along the way.
        assertEquals(401, HttpUtils.execute(HttpUtils.buildGetRequest(server.url("/x").toString(), HttpConfig.emptyHeaders, null)).code());
        assertFalse(UserHelper.isLogined(app));
    }
}
