/*
 * Implements the message-center calls over the injected HTTP client. Each method wraps one request
 * in Observable.create, so nothing is sent until subscription, and every new subscription sends
 * again. Inside, a method builds the endpoint with getUrl, starts from the base parameters of
 * newParams, adds its own, and makes a blocking mHttp.get parsed into the reply class. It then
 * emits that reply once and completes. Any exception, whether from building parameters or from the
 * request, goes to onError instead.
 */
package com.velrono.data.server.msgcenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zaltenex.android.hqdns.IHqHttp;
import com.lorlanex.android.platform.app.AbsApp;
import com.lorlanex.android.platform.base.AbsBaseApi;
import com.lorlanex.android.platform.base.Manifest;
import com.lorlanex.android.platform.utils.ArrayUtils;

import java.util.Hashtable;

import rx.Observable;
import rx.Subscriber;

public class MsgCenterApiImpl extends AbsBaseApi implements IMsgCenterApi {

    private static final String PLATFORM = "and";

    /**
     * The client goes to AbsBaseApi, and the requests below reach it through the inherited mHttp.
     */
    public MsgCenterApiImpl(IHqHttp httpManager) {
        super(httpManager);
    }

    public String getUrl(@NonNull String url) {
        // The path is appended directly to a fixed base, so callers pass paths that begin with a
        // slash, such as "/queryMsgBody".
        return "https://msgcenter.example/v1/umsgcenter" + url;
    }

    @Override
    public Hashtable<String, String> newParams() {
        // A new table is built per call, so one request's extra parameters never leak into
        // another. Hashtable rejects null values, so a null put here or later throws
        // NullPointerException.
        Hashtable<String, String> params = new Hashtable<>();
        params.put("_os", "1"); // 1:Android
        params.put("platform", PLATFORM); // Android 渠道
        params.put("appid", Manifest.getAppId(AbsApp.getInstance()));
        // Current epoch milliseconds, so each request carries a fresh timestamp.
        params.put("_t", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    @Override
    public Observable<MessageListRes> getPopMsgList(final long userId, final String token) {
        return Observable.create(new Observable.OnSubscribe<MessageListRes>() {
            @Override
            public void call(Subscriber<? super MessageListRes> subscriber) {
                try {
                    String url = getUrl("/queryPopMsgList");
                    Hashtable<String, String> params = newParams();
                    // Only this request tolerates a missing user. A non-positive id or an empty
                    // token is simply left out.
                    if (userId > 0) {
                        params.put("uid", String.valueOf(userId));
                    }
                    if (!TextUtils.isEmpty(token)) {
                        params.put("token", token);
                    }
                    // mHttp.get returns the parsed result directly, so it blocks whichever thread
                    // subscribes.
                    MessageListRes messageListRes = mHttp.get(url, params, MessageListRes.class);
                    subscriber.onNext(messageListRes);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<MessageListRes> getMsgBody(final long msgId, final long userId, final String token) {
        return Observable.create(new Observable.OnSubscribe<MessageListRes>() {
            @Override
            public void call(Subscriber<? super MessageListRes> subscriber) {
                try {
                    String url = getUrl("/queryMsgBody");
                    Hashtable<String, String> params = newParams();
                    // Unlike the pop-up query, uid and token are always sent. A null token makes
                    // Hashtable.put throw, and the exception reaches onError.
                    params.put("uid", String.valueOf(userId));
                    params.put("token", token);
                    params.put("msgid", String.valueOf(msgId));

                    MessageListRes messageListRes = mHttp.get(url, params, MessageListRes.class);
                    subscriber.onNext(messageListRes);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<UnReadMsgRes> checkUserNewMsg(final long userId, final String token, final int... types) {
        return Observable.create(new Observable.OnSubscribe<UnReadMsgRes>() {
            @Override
            public void call(Subscriber<? super UnReadMsgRes> subscriber) {
                try {
                    String url = getUrl("/checkUserNewMsg");
                    Hashtable<String, String> params = newParams();
                    params.put("uid", String.valueOf(userId));
                    params.put("token", token);
                    // The varargs type codes are joined with the "," separator into the single
                    // mtypelist value.
                    params.put("mtypelist", ArrayUtils.join(",", types));

                    UnReadMsgRes msgRes = mHttp.get(url, params, UnReadMsgRes.class);
                    subscriber.onNext(msgRes);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<MessageListRes> getMsgList(final long userId, final String token, final int type,
                                                 final long lastMsgId, final int rows) {
        return Observable.create(new Observable.OnSubscribe<MessageListRes>() {
            @Override
            public void call(Subscriber<? super MessageListRes> subscriber) {
                try {
                    String url = getUrl("/queryUserMsgList");
                    Hashtable<String, String> params = newParams();
                    params.put("uid", String.valueOf(userId));
                    params.put("token", token);
                    params.put("msgtype", String.valueOf(type));
                    // A lastMsgId of 0 or less sends no lmsgid at all.
                    if (lastMsgId > 0) {
                        params.put("lmsgid", String.valueOf(lastMsgId));
                    }
                    // Likewise, rows of 0 or less sends no rows parameter.
                    if (rows > 0) {
                        params.put("rows", String.valueOf(rows));
                    }

                    MessageListRes msgRes = mHttp.get(url, params, MessageListRes.class);
                    subscriber.onNext(msgRes);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<BaseResponse> updateUserMsgRead(final long userId, final String token, final String msgIdList) {
        return Observable.create(new Observable.OnSubscribe<BaseResponse>() {
            @Override
            public void call(Subscriber<? super BaseResponse> subscriber) {
                try {
                    String url = getUrl("/updateUserMsgRead");
                    Hashtable<String, String> params = newParams();
                    params.put("uid", String.valueOf(userId));
                    params.put("token", token);
                    // The ids go as one caller-built string, unchanged. A null list throws in
                    // Hashtable.put and surfaces through onError.
                    params.put("msgidlist", msgIdList);
                    // The reply is a bare BaseResponse, so success is known only from its
                    // isSuccessful check, not from the absence of an error.
                    BaseResponse baseResponse = mHttp.get(url, params, BaseResponse.class);
                    subscriber.onNext(baseResponse);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
