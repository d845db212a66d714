/*
 * Builds and holds one process-wide UserApi. init collects the device and app fields into a
 * parameter table, wraps the given OkHttp client together with the user agent, and points the API
 * at the host over plain http. getDefaultApi returns whatever the most recent init built.
 */
package com.tiku.user;

import com.zaltenex.android.hqdns.impl.HqHttpOkClient3Impl;

import java.util.Hashtable;

import okhttp3.OkHttpClient;

/**
 * Holds the user service's API, built once by init.
 */
public class UserDataApiFactory {

    private static final UserDataApiFactory instance = new UserDataApiFactory();

    private UserApi defaultApi;

    public static UserDataApiFactory getInstance() {
        return instance;
    }

    /**
     * @param host the user service's host (and port), reached over http
     */
    public void init(OkHttpClient client, String host, String userAgent, String devId, String brand, int platform,
                     String appVersion, String deviceInfo, String appName, String appKey, String appId) {
        // Hashtable rejects null values, so each field goes through put, which leaves out any
        // field whose value is null.
        Hashtable<String, String> params = new Hashtable<>();
        put(params, "devId", devId);
        put(params, "brand", brand);
        put(params, "platform", String.valueOf(platform));
        put(params, "appVersion", appVersion);
        put(params, "deviceInfo", deviceInfo);
        put(params, "appName", appName);
        put(params, "appKey", appKey);
        put(params, "appId", appId);
        // Calling init again replaces the API that earlier callers got.
        defaultApi = new UserApi(new HqHttpOkClient3Impl(client, userAgent), "http://" + host, params);
    }

    private static void put(Hashtable<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /** Null before init. */
    public UserApi getDefaultApi() {
        return defaultApi;
    }
}
