/*
 * Tests of the HQDns HTTP-DNS layer against a MockWebServer. ToServer wraps that server. As the
 * assertions use it, it records in hosts the host of each request it forwards. setUp clears
 * HQDns's private httpDns field, so each test's init takes effect. cacheApiTestIps fills the
 * "pref_dns" preferences with two addresses for api.test and a current timestamp, so these lookups
 * can be answered from that entry.
 */
package com.zaltenex.android.hqdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.lorlanex.android.tiku.net.HttpConfig;
import com.lorlanex.android.tiku.net.HttpUtils;
import com.lorlanex.android.tiku.net.ToServer;
import com.zaltenex.android.hqdns.exception.HqHttpException;
import com.zaltenex.android.hqdns.impl.HqHttpOkClient3Impl;
import com.zaltenex.android.hqdns.impl.HttpDnsImpl;
import com.zaltenex.android.hqdns.internal.IpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HQDnsTest {

    private final MockWebServer server = new MockWebServer();
    private final ToServer toServer = new ToServer(server);
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        // a fresh HQDns on this test's app (it keeps the first init's)
        Field httpDns = HQDns.class.getDeclaredField("httpDns");
        httpDns.setAccessible(true);
        httpDns.set(HQDns.getInstance(), null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void cacheApiTestIps() {
        // The keys are "host_ip_" plus the host, and that key plus "_time". commit writes
        // synchronously, so the entry exists before any lookup.
        app.getSharedPreferences("pref_dns", Context.MODE_PRIVATE).edit()
                .putString("host_ip_api.test", "{\"hosts\":[{\"host\":\"api.test\",\"iplist\":[\"192.0.2.1\",\"192.0.2.2\"]}]}")
                .putLong("host_ip_api.test_time", System.currentTimeMillis()).commit();
    }

    /** The failed answer is closed before the retry, so the retry goes over the same connection. */
    @Test
    public void anAddedHostGoesToItsIpWithItsHostHeaderAndToTheNextIpAfterAFailure() throws Exception {
        cacheApiTestIps();
        // api.test is added for resolution, and HttpUtils is set up with toServer, so every
        // request it sends reaches the mock server.
        HQDns.getInstance().init(app, new OkHttpClient(), "1", "tiku");
        HQDns.getInstance().addHost("api.test");
        HttpUtils.init(app, toServer);
        // The 500 answer makes the client move to the second cached address, which gets "ok".
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        server.enqueue(new MockResponse().setBody("ok"));

        Response response = HttpUtils.execute(HttpUtils.buildGetRequest("http://api.test/x", HttpConfig.emptyHeaders, null));
        assertEquals("ok", response.body().string());
        // Proof of the order of attempts: the first address, then the second.
        assertEquals(Arrays.asList("192.0.2.1", "192.0.2.2"), toServer.hosts);
        assertEquals("api.test", server.takeRequest().getHeader("Host"));
        RecordedRequest retry = server.takeRequest();
        assertEquals("api.test", retry.getHeader("Host"));
        assertEquals(1, retry.getSequenceNumber());
    }

    @Test
    public void aHostNotYetLookedUpCanBeRefreshedAndAnExpiredIpIsLookedUpAgain() throws Exception {
        cacheApiTestIps();
        HttpDnsImpl dns = new HttpDnsImpl(app, new OkHttpClient(), "1", "tiku");
        // refreshIp on a host that is only in the preferences returns its first cached address.
        assertEquals("192.0.2.1", dns.refreshIp("api.test"));

        // A TTL of 1, removal of the in-memory entry and a 5 ms wait force a fresh lookup, which
        // still yields the first address.
        dns.setTtl(1);
        dns.removeIp("api.test");
        Thread.sleep(5);
        assertEquals("192.0.2.1", dns.getIp("api.test"));
    }

    /** A refused get or post closes its answer, so the next request reuses the connection. */
    @Test
    public void refusedGetAndPostGiveTheirConnectionBack() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        server.enqueue(new MockResponse().setBody("{}"));
        // Requests go straight to the server's URL, with no DNS step.
        HqHttpOkClient3Impl http = new HqHttpOkClient3Impl(new OkHttpClient(), "tiku");
        String url = server.url("/x").toString();
        try {
            http.get(url, null, Object.class);
            fail();
        } catch (HqHttpException expected) {
        }
        try {
            http.post(url, new Hashtable<String, String>(), Object.class);
            fail();
        } catch (HqHttpException expected) {
        }
        http.get(url, null, Object.class);
        for (int i = 0; i < 3; i++) {
            // Sequence numbers 0, 1 and 2 show that all three requests shared one connection.
            assertEquals(i, server.takeRequest().getSequenceNumber());
        }
    }

    @Test
    public void ipServerAsksEachServerInTurnAndAddsTheSystemIpsOnce() throws Exception {
        // The old value is saved and restored in the finally block, so the other tests see it
        // unchanged.
        String servers = System.getProperty("hqdns.servers");
        System.setProperty("hqdns.servers", "dns0.test,dns1.test,dns2.test");
        try {
            server.enqueue(new MockResponse().setResponseCode(500));
            // dns0 answers 500 and dns1 answers the lookup, so dns2 is never asked. hosts
            // therefore holds two entries.
            server.enqueue(new MockResponse().setBody("{\"hosts\":[{\"host\":\"127.0.0.1\",\"iplist\":[\"192.0.2.9\"]}]}"));
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(toServer).build();

            List<String> ips = new IpServer(app, client, "1", "tiku", 3).getIpsByHost("127.0.0.1");
            assertEquals(Arrays.asList("dns0.test", "dns1.test"), toServer.hosts);
            assertEquals(Arrays.asList("127.0.0.1", "192.0.2.9"), ips);
        } finally {
            System.setProperty("hqdns.servers", servers);
        }
    }
}
