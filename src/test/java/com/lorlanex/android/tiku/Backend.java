package com.lorlanex.android.tiku;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Test helper: a client that sends every request to the MockWebServer (same path and query),
 * handed to the code's own init calls in place of the app's client.
 */
public class Backend {

    public static OkHttpClient client(final MockWebServer server) {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Only scheme, host and port are replaced, so the server records the app's own
                // path and query. The scheme becomes http because this server is never switched to
                // TLS.
                HttpUrl url = chain.request().url().newBuilder().scheme("http")
                        .host(server.getHostName()).port(server.getPort()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }
        }).build();
    }
}
