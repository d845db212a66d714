/*
 * Exercises the static HTTP helper against a mock server: init with extra interceptors, building
 * and running GET requests, running several request tasks in parallel and reporting through a load
 * handler, a refused connection, and the download client's byte count. Each test calls
 * HttpUtils.init itself, with or without interceptors, before it uses the helper.
 */
package com.lorlanex.android.tiku.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorlanex.android.tiku.dataloader.base.DataFailType;
import com.lorlanex.android.tiku.dataloader.base.IBaseLoadHandler;
import com.lorlanex.android.tiku.net.download.Download;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private final MockWebServer server = new MockWebServer();
    private Context app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void initInstallsTheInterceptorsItIsHanded() throws Exception {
        // This interceptor adds X-Tag to each outgoing request, so the server seeing the header
        // proves that init installed it.
        HttpUtils.init(app, chain -> chain.proceed(chain.request().newBuilder().header("X-Tag", "t").build()));
        server.enqueue(new MockResponse().setBody("hello"));
        // buildUrl appends the pairs as a form-encoded query, so the space in "x y" becomes '+',
        // as the path check below shows.
        String url = HttpUtils.buildUrl(server.url("/a").toString(),
                Collections.singletonList(new BasicNameValuePair("q", "x y")));
        Response response = HttpUtils.execute(HttpUtils.buildGetRequest(url, HttpConfig.emptyHeaders, "tag"));
        assertEquals("hello", response.body().string());
        RecordedRequest request = server.takeRequest();
        assertEquals("/a?q=x+y", request.getPath());
        assertEquals("t", request.getHeader("X-Tag"));
    }

    @Test
    public void loadParallelHandsTheDataByUrlFailsOnAnErrorAnswerAndTellsANoDataAnswer() throws Exception {
        HttpUtils.init(app);
        // Answers depend on the path, so the parallel requests may reach the server in any order.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    // The body for /a has a stray 'x' before its JSON, yet the expected data still
                    // comes out of it below.
                    case "/a": return new MockResponse().setBody("x{\"status\":{\"code\":0},\"data\":{\"n\":1}}");
                    case "/b": return new MockResponse().setBody("{\"status\":{\"code\":0},\"data\":[2]}");
                    // A nonzero status with no data field; the handler is given DATA_EMPTY for
                    // this case.
                    case "/e": return new MockResponse().setBody("{\"status\":{\"code\":30001}}");
                    // Any other path, such as /c, gets a 500.
                    default: return new MockResponse().setResponseCode(500);
                }
            }
        });
        // On success the handler gets a map keyed by each task's URL, and each value is the data
        // part of that answer.
        Map<?, ?> data = (Map<?, ?>) load(task("/a"), task("/b"));
        assertEquals("{\"n\":1}", data.get(server.url("/a").toString()).toString());
        assertEquals("[2]", data.get(server.url("/b").toString()).toString());
        // One failing task fails the whole load, even though /a succeeded.
        assertEquals(DataFailType.DATA_FAIL, load(task("/a"), task("/c")));
        assertEquals(DataFailType.DATA_EMPTY, load(task("/a"), task("/e")));
    }

    @Test(expected = IOException.class)
    public void aRefusedConnectionFailsTheRequest() throws Exception {
        HttpUtils.init(app);
        String url = server.url("/").toString();
        // With the server shut down after its URL was taken, nothing is listening, so execute
        // throws IOException.
        server.shutdown();
        HttpUtils.execute(HttpUtils.buildGetRequest(url, HttpConfig.emptyHeaders, null));
    }

    @Test
    public void theDownloadClientCountsWhatItReads() throws Exception {
        HttpUtils.init(app);
        server.enqueue(new MockResponse().setBody("12345"));
        // The client adds the bytes it reads to this object's readBytes, which comes to five for
        // the five-character body.
        Download download = new Download();
        Response response = HttpUtils.getDownloadClient(download)
                .newCall(new Request.Builder().url(server.url("/f")).build()).execute();
        assertEquals("12345", response.body().string());
        assertEquals(5, download.readBytes);
    }

    /**
     * Each task does a blocking GET and returns the URL, status code and body text for
     * loadParallel to combine.
     */
    private Callable<ParallelModel> task(final String path) {
        return () -> {
            ParallelModel model = new ParallelModel();
            model.url = server.url(path).toString();
            Response response = HttpUtils.execute(HttpUtils.buildGetRequest(model.url, HttpConfig.emptyHeaders, null));
            model.code = response.code();
            model.body = response.body().string();
            return model;
        };
    }

    @SafeVarargs
    private final Object load(Callable<ParallelModel>... tasks) throws InterruptedException {
        // A one-element array lets the anonymous handler store a result that this method reads
        // afterwards.
        final Object[] got = new Object[1];
        HttpUtils.loadParallel(app, () -> "test", new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object data) {
                got[0] = data;
            }

            @Override
            public void onDataFail(DataFailType failType) {
                got[0] = failType;
            }
        }, tasks);
        // Polls up to 200 times, 25 ms apart (about five seconds), idling the main looper each
        // round so that callbacks posted to it run.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }
}
