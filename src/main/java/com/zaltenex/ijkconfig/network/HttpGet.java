/*
 * Runs one blocking HTTP GET on a fresh OkHttpClient and returns the whole body as a string.
 */
package com.zaltenex.ijkconfig.network;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One HTTP GET whose body is read as text.
 */
public class HttpGet {
    private final String url;

    public HttpGet(String url) {
        this.url = url;
    }

    public String execute() throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        // finally closes the response even when reading the body throws.
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
