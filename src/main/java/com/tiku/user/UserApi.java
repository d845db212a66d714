/*
 * Wraps the user service's endpoints as RxJava Observables. Each call copies the shared common
 * parameters, adds a timestamp and its own fields, and posts them. Nothing is sent until an
 * Observable is subscribed to, and then the synchronous http.post runs on the subscribing thread.
 * Each subscription posts again. The result or the error arrives through onNext/onCompleted or
 * onError.
 */
package com.tiku.user;

import com.tiku.user.response.PayOrderInfoRes;
import com.tiku.user.response.UserResponseRes;
import com.zaltenex.android.hqdns.IHqHttp;

import java.util.Hashtable;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * The user service: login, the intent exam and user tags. Each call posts the app's and the
 * device's fields with its own.
 */
public class UserApi {

    private final IHqHttp http;
    private final String baseUrl;
    private final Hashtable<String, String> commonParams;

    UserApi(IHqHttp http, String baseUrl, Hashtable<String, String> commonParams) {
        this.http = http;
        this.baseUrl = baseUrl;
        this.commonParams = commonParams;
    }

    public Observable<UserResponseRes> getLoginResponse(String userName, String password) {
        Hashtable<String, String> params = newParams();
        // Hashtable rejects null values, so a null userName or password throws
        // NullPointerException here, before any Observable exists. The same holds for the other
        // calls' String arguments.
        params.put("username", userName);
        params.put("password", password);
        return post("/login", params);
    }

    /** Logs the saved user in again with the token of the last login. */
    public Observable<UserResponseRes> getAutoLoginResponse(int userId, String passport) {
        Hashtable<String, String> params = newParams();
        params.put("uid", String.valueOf(userId));
        params.put("passport", passport);
        return post("/autoLogin", params);
    }

    public Observable<UserResponseRes> updateUserIntentExam(int userId, String passport, String intentExam) {
        Hashtable<String, String> params = newParams();
        params.put("uid", String.valueOf(userId));
        params.put("passport", passport);
        params.put("intentExam", intentExam);
        return post("/updateIntentExam", params);
    }

    public Observable<UserResponseRes> addUserTag(int userId, String passport, String type, String tag, long startTime, long endTime) {
        Hashtable<String, String> params = newParams();
        params.put("uid", String.valueOf(userId));
        params.put("passport", passport);
        params.put("type", type);
        params.put("tag", tag);
        params.put("startTime", String.valueOf(startTime));
        params.put("endTime", String.valueOf(endTime));
        return post("/addUserTag", params);
    }

    /**
     * The order info to pay an order with, for channel "Weixin" (the pay request as JSON) or "Zfb"
     * (Alipay's order string); params are the pay page's order query and the user's token.
     */
    public Observable<PayOrderInfoRes> getPayOrderInfo(String channel, Map<String, String> params) {
        final Hashtable<String, String> all = newParams();
        // The caller's params are added after the common ones, so a key in both takes the caller's
        // value.
        all.putAll(params);
        // Any channel other than "Weixin", null included, goes to the Alipay path. For example,
        // "Zfb" posts to baseUrl + "/pay/aliOrderInfo".
        final String url = baseUrl + ("Weixin".equals(channel) ? "/pay/wxOrderInfo" : "/pay/aliOrderInfo");
        return Observable.create(new Observable.OnSubscribe<PayOrderInfoRes>() {
            @Override
            public void call(Subscriber<? super PayOrderInfoRes> subscriber) {
                try {
                    subscriber.onNext(http.post(url, all, PayOrderInfoRes.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private Hashtable<String, String> newParams() {
        // Copying keeps per-call keys out of the shared commonParams table.
        Hashtable<String, String> params = new Hashtable<>(commonParams);
        // "_t" is the current time in ms, set fresh for each request.
        params.put("_t", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    private Observable<UserResponseRes> post(final String path, final Hashtable<String, String> params) {
        return Observable.create(new Observable.OnSubscribe<UserResponseRes>() {
            @Override
            public void call(Subscriber<? super UserResponseRes> subscriber) {
                try {
                    // Any exception from http.post, including failures of the network or of
                    // parsing, goes to onError instead of being thrown.
                    subscriber.onNext(http.post(baseUrl + path, params, UserResponseRes.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
