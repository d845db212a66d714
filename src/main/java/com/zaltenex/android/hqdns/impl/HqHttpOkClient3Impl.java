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

    public <T> T doGet(String url, Hashtable<String, String> headers, Hashtable<String, String> urlParams, Class<T> clazz) throws Exception {
        Response response = executeGet(url, headers, urlParams);
        if (response.c()) {
            ResponseBody responseBody = response.g();
            String data = responseBody.e();
            return gson.a(data, clazz);
        } else {
            throw new HqHttpException(response.b(), response.d());
        }
    }

    private Response executeGet(String url, Hashtable<String, String> headers, Hashtable<String, String> urlParams) throws Exception {
        HttpUrl httpUrl = HttpUrl.f(url);
        if (urlParams != null) {
            HttpUrl.Builder httpUrlBuilder = httpUrl.n();
            for (String key : urlParams.keySet()) {
                httpUrlBuilder.a(key, urlParams.get(key));
            }
            httpUrl = httpUrlBuilder.c();
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.a(httpUrl);

        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.b(key, headers.get(key));
            }
        }
        if (!TextUtils.isEmpty(userAgent)) {
            requestBuilder.b("User-Agent", userAgent);
        }

        Request request = requestBuilder.c();
        return client.a(request).b();
    }

    @Override
    public <T> T post(String url, Hashtable<String, String> postParams, Class<T> clazz) throws Exception {
        return doPost(url, null, postParams, clazz);
    }

    public <T> T doPost(String url, Hashtable<String, String> headers, Hashtable<String, String> postParams, Class<T> clazz) throws Exception {
        Response response = executePost(url, headers, postParams);
        if (response.c()) {
            ResponseBody responseBody = response.g();
            String data = responseBody.e();
            return gson.a(data, clazz);
        } else {
            throw new HqHttpException(response.b(), response.d());
        }
    }

    private Response executePost(String url, Hashtable<String, String> headers, Hashtable<String, String> postParams) throws Exception {
        HttpUrl httpUrl = HttpUrl.f(url);
        FormBody formBody = null;
        if (postParams != null) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (String key : postParams.keySet()) {
                formBodyBuilder.a(key, postParams.get(key));
            }
            formBody = formBodyBuilder.a();
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.a(httpUrl);

        if (formBody != null) {
            requestBuilder.a(formBody);
        }

        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.b(key, headers.get(key));
            }
        }
        if (!TextUtils.isEmpty(userAgent)) {
            requestBuilder.b("User-Agent", userAgent);
        }

        Request request = requestBuilder.c();
        return client.a(request).b();
    }
}
