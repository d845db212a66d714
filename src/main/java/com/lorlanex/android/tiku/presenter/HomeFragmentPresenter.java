/*
 * Fetches the home-page configuration for a course from the server API and hands it to a
 * registered callback. The request runs on a new thread and its result arrives on the Android main
 * thread. The subscription goes into the caller's CompositeSubscription, so the caller can cancel
 * it.
 */
package com.lorlanex.android.tiku.presenter;

import android.content.Context;

import com.yy.android.educommon.log.YLog;
import com.lorlanex.android.tiku.data.DataApiFactory;
import com.lorlanex.android.tiku.data.response.HomeConfigurationRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeFragmentPresenter {
    /**
     * Read when the result arrives, not when the request starts, so it must be set before delivery
     * or the result is dropped.
     */
    private EventCallback callback;

    public void loadHomeConfiguration(Context context, CompositeSubscription subscriptions, long courseId) {
        subscriptions.add(DataApiFactory.getInstance().getServerApi()
                .getHomeConfiguration(courseId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the callback is not told.
                        YLog.error("", e);
                    }

                    @Override
                    public void onNext(Object o) {
                        onConfigurationReceived((HomeConfigurationRes) o);
                    }

                    public void onConfigurationReceived(HomeConfigurationRes response) {
                        if (response != null && callback!= null) {
                            callback.onHomeConfigurationReceived(response);
                        }
                    }
                }));
    }

    public void setEventCallback(EventCallback callback){
        this.callback = callback;
    }

    public interface EventCallback{
        void onHomeConfigurationReceived(HomeConfigurationRes response);
    }
}
