/*
 * Sends GET and POST requests through a supplied OkHttpClient and turns a successful response body
 * into an object of the requested class with Gson. The public get and post pass no headers into
 * doGet and doPost. Those call executeGet or executePost to build the request (query parameters or
 * form fields, then extra headers, then User-Agent) and run it synchronously on the calling
 * thread. A status outside the success range closes the response and raises HqHttpException with
 * its status code and message.
 */
package com.zaltenex.android.hqdns.impl;

import android.text.TextUtils;

import com.zaltenex.android.hqdns.IHqHttp;
import com.zaltenex.android.hqdns.exception.HqHttpException;
import com.google.gson.Gson;

import java.util.Hashtable;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttpClient 3.x版本SDK实现Http请求功能
 */
public class HqHttpOkClient3Impl implements IHqHttp {
    private OkHttpClient client;
    private Gson gson;
    /**
     * When not null or empty, sent as User-Agent on every request; it is set after the caller's
     * headers, so it replaces any User-Agent given there.
     */
    private String userAgent;

    public HqHttpOkClient3Impl(OkHttpClient client, String userAgent) {
        this.client = client;
        gson = new Gson();
        this.userAgent = userAgent;
    }

    @Override
    public <T> T get(String url, Hashtable<String, String> urlParams, Class<T> clazz) throws Exception {
        return doGet(url, null, urlParams, clazz);
    }

    /**
     * Success means a 2xx status; the whole body is read into one string before Gson parses it
     * into clazz.
     */
    public <T> T doGet(String url, Hashtable<String, String> headers, Hashtable<String, String> urlParams, Class<T> clazz) throws Exception {
        Response response = executeGet(url, headers, urlParams);
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            String data = responseBody.string();
            return gson.fromJson(data, clazz);
        } else {
            // Closing frees the connection before throwing; the code and message come from the
            // status line, so they can still be read after the close.
            response.close();
            throw new HqHttpException(response.code(), response.message());
        }
    }

    private Response executeGet(String url, Hashtable<String, String> headers, Hashtable<String, String> urlParams) throws Exception {
        // HttpUrl.parse gives null for a string that is not a well-formed http or https URL, and
        // the builder calls that follow then throw.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (urlParams != null) {
            HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
            // addQueryParameter encodes key and value; Hashtable iteration order is not defined,
            // so the order of parameters in the URL is not fixed.
            for (String key : urlParams.keySet()) {
                httpUrlBuilder.addQueryParameter(key, urlParams.get(key));
            }
            httpUrl = httpUrlBuilder.build();
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(httpUrl);

        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.header(key, headers.get(key));
            }
        }
        // Set after the custom headers so this value wins over a User-Agent passed in headers.
        if (!TextUtils.isEmpty(userAgent)) {
            requestBuilder.header("User-Agent", userAgent);
        }

        Request request = requestBuilder.build();
        // execute blocks the calling thread until the response headers arrive; the caller owns the
        // returned response and its body.
        return client.newCall(request).execute();
    }

    @Override
    public <T> T post(String url, Hashtable<String, String> postParams, Class<T> clazz) throws Exception {
        return doPost(url, null, postParams, clazz);
    }

    public <T> T doPost(String url, Hashtable<String, String> headers, Hashtable<String, String> postParams, Class<T> clazz) throws Exception {
        Response response = executePost(url, headers, postParams);
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            String data = responseBody.string();
            return gson.fromJson(data, clazz);
        } else {
            response.close();
            throw new HqHttpException(response.code(), response.message());
        }
    }

    /**
     * Builds the same way as executeGet, except that parameters become an URL-encoded form body
     * instead of query parameters.
     */
    private Response executePost(String url, Hashtable<String, String> headers, Hashtable<String, String> postParams) throws Exception {
        HttpUrl httpUrl = HttpUrl.parse(url);
        FormBody formBody = null;
        if (postParams != null) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (String key : postParams.keySet()) {
                formBodyBuilder.add(key, postParams.get(key));
            }
            formBody = formBodyBuilder.build();
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(httpUrl);

        // With null postParams no body is attached, so Request.Builder keeps its default method
        // and the request goes out as a GET.
        if (formBody != null) {
            requestBuilder.post(formBody);
        }

        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.header(key, headers.get(key));
            }
        }
        if (!TextUtils.isEmpty(userAgent)) {
            requestBuilder.header("User-Agent", userAgent);
        }

        Request request = requestBuilder.build();
        return client.newCall(request).execute();
    }
}
