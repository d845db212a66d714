/*
 * Loads user-service results for the logged-in user and reports them through an IBaseLoadHandler.
 * Each public method first checks the network and fails at once with DATA_NO_NET if it is down.
 * Otherwise it subscribes the request on the io scheduler and delivers the outcome on the main
 * thread. Both pay methods share one private path that differs only in the channel name sent.
 */
package com.lorlanex.android.tiku.dataloader;

import android.content.Context;

import com.lorlanex.android.tiku.dataloader.base.DataFailType;
import com.lorlanex.android.tiku.dataloader.base.IBaseLoadHandler;
import com.lorlanex.android.tiku.net.request.base.IEnvironment;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.lorlanex.android.tiku.utils.connection.NetUtils;
import com.tiku.user.UserDataApiFactory;
import com.tiku.user.response.PayOrderInfoRes;
import com.tiku.user.response.UserResponseRes;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads for the logged-in user through the user service; the handler is called on the main thread.
 */
public class UserDataLoader {

    /**
     * One shared instance, created when the class loads; the loader keeps no state between calls.
     */
    private static final UserDataLoader instance = new UserDataLoader();

    public static UserDataLoader getInstance() {
        return instance;
    }

    /**
     * Tags the user from startTime to endTime (ms). The handler gets the status code back.
     */
    public void addUserTag(Context context, IEnvironment environment, final IBaseLoadHandler handler,
                           String type, String tag, long startTime, long endTime) {
        // Without a network the handler hears synchronously, on the calling thread, before
        // anything is subscribed.
        if (!NetUtils.isNetConnected(context)) {
            handler.onDataFail(DataFailType.DATA_NO_NET);
            return;
        }
        // User id and passport are read from UserHelper now, on the calling thread, before the
        // request is built.
        UserDataApiFactory.getInstance().getDefaultApi()
                .addUserTag(UserHelper.getUserId(context), UserHelper.getUserPassport(context), type, tag, startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResponseRes>() {
                    // onCompleted needs no action, since every outcome is reported from onNext or
                    // onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handler.onDataFail(DataFailType.DATA_FAIL);
                    }

                    @Override
                    public void onNext(UserResponseRes res) {
                        // A null or unsuccessful response counts the same as an error: DATA_FAIL,
                        // never the response's own message.
                        if (res != null && res.isSuccessful()) {
                            // The handler gets the response's status code, boxed as an Integer.
                            handler.onDataBack(res.status.code);
                        } else {
                            handler.onDataFail(DataFailType.DATA_FAIL);
                        }
                    }
                });
    }

    /**
     * WeChat's pay request (JSON) for the order in params; the handler gets it as a String.
     */
    public void getWxPayOrderInfo(Context context, IEnvironment environment, IBaseLoadHandler handler,
                                  Map<String, String> params) {
        // Passes "Weixin" as the channel; otherwise identical to the Alipay path.
        getPayOrderInfo(context, handler, "Weixin", params);
    }

    /**
     * Alipay's order string for the order in params; the handler gets it as a String.
     */
    public void getAliPayOrderInfo(Context context, IEnvironment environment, IBaseLoadHandler handler,
                                   Map<String, String> params) {
        getPayOrderInfo(context, handler, "Zfb", params);
    }

    /**
     * Shared by both pay methods: the channel string goes to the service with params unchanged,
     * and on success the handler gets the value of getOrderInfo().
     */
    private void getPayOrderInfo(Context context, final IBaseLoadHandler handler, String channel,
                                 Map<String, String> params) {
        if (!NetUtils.isNetConnected(context)) {
            handler.onDataFail(DataFailType.DATA_NO_NET);
            return;
        }
        UserDataApiFactory.getInstance().getDefaultApi().getPayOrderInfo(channel, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PayOrderInfoRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error the Observable emits ends here as DATA_FAIL; the throwable
                        // itself is dropped.
                        handler.onDataFail(DataFailType.DATA_FAIL);
                    }

                    @Override
                    public void onNext(PayOrderInfoRes res) {
                        if (res != null && res.isSuccessful()) {
                            handler.onDataBack(res.getOrderInfo());
                        } else {
                            handler.onDataFail(DataFailType.DATA_FAIL);
                        }
                    }
                });
    }
}
