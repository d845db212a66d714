package com.zaltenex.android.hqdns;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorlanex.android.tiku.net.HttpConfig;
import com.lorlanex.android.tiku.net.HttpUtils;
import com.lorlanex.android.tiku.net.ToServer;
import com.zaltenex.android.hqdns.internal.IpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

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

    @Test
    public void anAddedHostGoesToItsIpWithItsHostHeaderAndToTheNextIpAfterAFailure() throws Exception {
        app.getSharedPreferences("pref_dns", Context.MODE_PRIVATE).edit()
                .putString("host_ip_api.test", "{\"hosts\":[{\"host\":\"api.test\",\"iplist\":[\"192.0.2.1\",\"192.0.2.2\"]}]}")
                .putLong("host_ip_api.test_time", System.currentTimeMillis()).commit();
        HQDns.getInstance().init(app, new OkHttpClient(), "1", "tiku");
        HQDns.getInstance().addHost("api.test");
        HttpUtils.init(app, toServer);
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("ok"));

        Response response = HttpUtils.execute(HttpUtils.buildGetRequest("http://api.test/x", HttpConfig.emptyHeaders, null));
        assertEquals("ok", response.body().string());
        assertEquals(Arrays.asList("192.0.2.1", "192.0.2.2"), toServer.hosts);
        assertEquals("api.test", server.takeRequest().getHeader("Host"));
        assertEquals("api.test", server.takeRequest().getHeader("Host"));
    }

    @Test
    public void ipServerAsksEachServerInTurnAndAddsTheSystemIpsOnce() throws Exception {
        String servers = System.getProperty("hqdns.servers");
        System.setProperty("hqdns.servers", "dns0.test,dns1.test,dns2.test");
        try {
            server.enqueue(new MockResponse().setResponseCode(500));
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
