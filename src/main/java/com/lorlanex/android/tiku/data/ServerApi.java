/*
 * Wraps two GET endpoints of the server API as lazy Observables: each call builds the common query
 * params, adds its own, and hands path and params to get, which makes the blocking HTTP request
 * only when subscribed and emits the parsed response once, or an error.
 */
package com.lorlanex.android.tiku.data;

import com.lorlanex.android.tiku.data.response.CategoryRes;
import com.lorlanex.android.tiku.data.response.HomeConfigurationRes;
import com.zaltenex.android.hqdns.IHqHttp;

import java.util.Hashtable;

import rx.Observable;
import rx.Subscriber;

/**
 * The app's server API on the api base; each call runs on the scheduler it is subscribed on.
 */
public class ServerApi {

    private final IHqHttp http;
    private final String apiBase;
    private final String appName;
    private final String versionCode;

    ServerApi(IHqHttp http, String apiBase, String appName, String versionCode) {
        this.http = http;
        this.apiBase = apiBase;
        this.appName = appName;
        this.versionCode = versionCode;
    }

    public Observable<CategoryRes> getCategory() {
        return get("mobile/v2/categories/lists", newParams(), CategoryRes.class);
    }

    public Observable<HomeConfigurationRes> getHomeConfiguration(long courseId) {
        Hashtable<String, String> params = newParams();
        params.put("courseId", String.valueOf(courseId));
        return get("mobile/v2/home/configuration", params, HomeConfigurationRes.class);
    }

    /**
     * Every request carries the OS, app id and version, plus the current time in ms under _t,
     * taken when the params are built, not when the request runs.
     */
    private Hashtable<String, String> newParams() {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("_os", "1");
        params.put("_appid", appName);
        params.put("_v", versionCode);
        params.put("_t", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    private <T> Observable<T> get(final String path, final Hashtable<String, String> params, final Class<T> clazz) {
        // Nothing is sent until subscription; the request then blocks the thread it is subscribed
        // on, and each subscription sends it again with the same params.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(http.get(apiBase + path, params, clazz));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
