/*
 * Exercises a DNS fallback that asks HTTP resolvers for a host's addresses, checks candidate
 * addresses, caches one that passes and drops addresses or hosts marked dirty. The system
 * properties highavailable.dns.server1 to 4 point every resolver slot at one MockWebServer. Its
 * dispatcher plays both the resolver, for paths starting /host2allip with _p=host, and the check
 * URL. The tests cover choosing the live address, a lookup that goes on while another sorts the
 * servers, no leftover pool threads, and HTTP requests to a dirty host being sent to its cached
 * address.
 */
package com.lorlanex.android.highavailable.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorlanex.android.highavailable.HighAvailable;
import com.zaltenex.ghost.network.http.HttpRequest;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FallbackDnsTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Shut down after each test so the port and its threads do not carry into the next one.
        server.shutdown();
    }

    @Test
    public void picksWorkingAddressAndDropsDirtyOne() throws Exception {
        final String checkUrl = "http://127.0.0.1:" + server.getPort() + "/check?ip=@IP@";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/host2allip") && path.contains("_p=localhost")) {
                    return new MockResponse().setBody("{\"hosts\":[{\"host\":\"localhost\","
                            + "\"iplist\":[\"10.0.0.1\",\"10.0.0.2\"],"
                            + "\"checkopt\":{\"check_url\":\"" + checkUrl + "\",\"check_val\":\"alive\"}}]}");
                }
                return new MockResponse().setBody(path.endsWith("10.0.0.2") ? "alive" : "down");
            }
        });
        // Points all four resolver slots at the mock server, so whichever one is tried first gets
        // an answer.
        for (int i = 1; i <= 4; i++) {
            System.setProperty("highavailable.dns.server" + i, "127.0.0.1:" + server.getPort());
        }
        HighAvailable.init(RuntimeEnvironment.getApplication());

        new HostnameChecker().checkHostnames(Collections.singletonList("localhost"));
        // The cache may still be empty when checkHostnames returns, so this polls up to 500 times
        // at 10 ms each, about 5 seconds.
        for (int i = 0; i < 500 && CacheAddress.getFirst("localhost") == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("10.0.0.2", CacheAddress.getFirst("localhost"));
        // The first recorded request is the resolver query, and it must carry an _auth parameter.
        assertTrue(server.takeRequest().getPath().contains("_auth="));

        DirtyAddress.add("localhost", "10.0.0.2");
        assertNull(CacheAddress.getFirst("localhost"));
    }

    /**
     * Resolver reply listing two addresses for a.test and one for b.test. Unlike the reply above,
     * it has no checkopt.
     */
    private static final String TWO_HOSTS = "{\"hosts\":[{\"host\":\"a.test\",\"iplist\":[\"10.0.0.1\",\"10.0.0.2\"]},"
            + "{\"host\":\"b.test\",\"iplist\":[\"10.0.0.3\"]}]}";

    private void useServerForAllDnsServers() {
        for (int i = 1; i <= 4; i++) {
            System.setProperty("highavailable.dns.server" + i, "127.0.0.1:" + server.getPort());
        }
    }

    /** While one lookup walks the servers, another one sorts them: the first goes on to its next server. */
    @Test
    public void lookupGoesOnToTheNextServerWhileAnotherLookupSortsTheServers() throws Exception {
        useServerForAllDnsServers();
        final HuanqiuDns dns = new HuanqiuDns();
        // An array, so that the anonymous dispatcher can set it; it makes the nested lookup happen
        // only once.
        final boolean[] otherLookupDone = new boolean[1];
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains("_p=a.test") && !otherLookupDone[0]) {
                    otherLookupDone[0] = true;
                    // The nested resolve of b.test runs while the server is still handling the
                    // first a.test query, so it overlaps the outer lookup. The 500 reply then
                    // sends the outer lookup on to another server slot.
                    dns.resolve("b.test");
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setBody(TWO_HOSTS);
            }
        });
        // Getting one address for a.test means the outer lookup reached a later slot, got
        // TWO_HOSTS and kept one of the two addresses.
        assertEquals(1, dns.resolve("a.test").size());
    }

    @Test
    public void pickingTheFastestAddressLeavesNoPoolThreadRunning() throws Exception {
        useServerForAllDnsServers();
        server.enqueue(new MockResponse().setBody(TWO_HOSTS));
        // Snapshot of the live threads taken before the lookup, so only threads it starts are
        // checked.
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        assertEquals(1, new HuanqiuDns().resolve("a.test").size());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each new thread carrying the Executors default "pool-" name prefix must end within 2
            // seconds.
            if (!threads.contains(thread) && thread.getName().startsWith("pool-")) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void dirtyHostIsReachedByItsCachedAddress() throws Exception {
        HighAvailable.init(RuntimeEnvironment.getApplication());
        DirtyHost.add("cdn.test");
        CacheAddress.put("cdn.test", Collections.singletonList("127.0.0.1"));
        server.enqueue(new MockResponse().setBody("asset"));
        String body = new HttpRequest.Builder().setUrl("http://cdn.test:" + server.getPort() + "/a.js").build().execute();
        assertEquals("asset", body);
        // The path reaches the server exactly as written in the URL.
        assertEquals("/a.js", server.takeRequest().getPath());
    }
}
