/*
 * Appends each request's original host to hosts before rewriting it, so a test can read which host
 * the n-th request named.
 */
package com.lorlanex.android.tiku.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The tests' network: notes the host each request names and delivers it to the mock server.
 */
public class ToServer implements Interceptor {

    public final List<String> hosts = new ArrayList<>();
    private final MockWebServer server;

    public ToServer(MockWebServer server) {
        this.server = server;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url();
        hosts.add(url.host());
        HttpUrl local = url.newBuilder().scheme("http").host("127.0.0.1").port(server.getPort()).build();
        return chain.proceed(chain.request().newBuilder().url(local).build());
    }
}
