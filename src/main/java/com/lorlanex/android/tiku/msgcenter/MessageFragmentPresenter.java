/*
 * Fetches a page of messages on an IO thread and hands the result to the view on the main thread.
 * Each loadMessages call starts its own subscription. A reply is passed on only while
 * view.isActive() is true: a successful response becomes showMessages, and a failed response or an
 * exception becomes showError.
 */
package com.lorlanex.android.tiku.msgcenter;

import com.velrono.data.server.msgcenter.IMsgCenterApi;
import com.velrono.data.server.msgcenter.MessageListRes;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageFragmentPresenter implements MessageFragmentContract.Presenter {

    private final MessageFragmentContract.View view;
    private final IMsgCenterApi api;

    public MessageFragmentPresenter(MessageFragmentContract.View view, IMsgCenterApi api) {
        this.view = view;
        this.api = api;
        // Registers itself with the view during construction, so the view receives the presenter
        // before any load starts.
        this.view.setPresenter(this);
    }

    /**
     * lastId is the paging cursor, where 0 asks for the first page, and limit is the page size.
     */
    public void loadMessages(long uid, String token, int type, long lastId, int limit) {
        api.getMsgList(uid, token, type, lastId, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageListRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A view that is no longer attached gets neither the error nor the data,
                        // so no UI call is made after detach.
                        if (view.isActive()) {
                            view.showError(e);
                        }
                    }

                    @Override
                    public void onNext(MessageListRes messageRes) {
                        handleResponse(messageRes);
                    }

                    private void handleResponse(MessageListRes messageRes) {
                        if (view.isActive()) {
                            // A response that reached onNext but is marked unsuccessful is turned
                            // into an Exception carrying the server message, so the view handles
                            // it the same way as a transport error.
                            if (messageRes.isSuccessful()) {
                                view.showMessages(messageRes.data);
                            } else {
                                view.showError(new Exception(messageRes.getMessage()));
                            }
                        }
                    }
                });
    }
}
