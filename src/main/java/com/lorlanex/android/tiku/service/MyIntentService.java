/*
 * A JobIntentService that handles three kinds of work, all enqueued under job id 301: marking a
 * message as read, checking for unread messages, and refreshing the category list. Each static
 * send method builds an intent with an action and at most one EXTRA_PARAM1 value, and onHandleWork
 * dispatches it by action. Every network call is subscribed on the io scheduler, so the handler
 * returns before the result arrives. Results of the unread check go out as a local broadcast whose
 * action is ACTION_CHECK_UNREAD_MSG. Marking a message read always triggers a fresh unread check
 * afterwards.
 */
package com.lorlanex.android.tiku.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.velrono.data.server.msgcenter.BaseResponse;
import com.velrono.data.server.msgcenter.HQMessage;
import com.velrono.data.server.msgcenter.UnReadMsgRes;
import com.lorlanex.android.tiku.data.DataApiFactory;
import com.lorlanex.android.tiku.data.response.CategoryRes;
import com.lorlanex.android.tiku.storage.CategoryStorage;
import com.lorlanex.android.tiku.storage.sp.PrefStore;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.lorlanex.android.tiku.utils.connection.NetUtils;
import com.yy.android.educommon.log.YLog;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * distribute request
 */
public class MyIntentService extends JobIntentService {

    private static final String ACTION_UPDATE_MSG_READ_STATE = "hqwx.service.action.UPDATE_MSG_READ_STATE";
    /**
     * This constant is public because it also serves as the action of the local broadcast that
     * carries unread results, so receivers can filter on it.
     */
    public static final String ACTION_CHECK_UNREAD_MSG = "hqwx.service.action.CHECK_UNREAD_MSG";
    private static final String ACTION_UPDATE_CATEGORY = "hqwx.service.action.UPDATE_CATEGORY";
    /**
     * One key is shared by two actions: it holds the message id string for the read-state action
     * and the isFromLogin boolean for the category action.
     */
    private static final String EXTRA_PARAM1 = "hqwx.service.extra.PARAM1";

    /**
     * All three kinds of work use this one job id when they are enqueued.
     */
    private static final int JOB_ID = 301;

    public static void sendUpdateMsgReadState(Context context, String messageId) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_UPDATE_MSG_READ_STATE);
        intent.putExtra(EXTRA_PARAM1, messageId);
        enqueue(context, intent);
    }

    public static void sendCheckUnreadMsg(Context context) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_CHECK_UNREAD_MSG);
        enqueue(context, intent);
    }

    private static void enqueue(Context context, Intent work) {
        enqueueWork(context, MyIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        dispatchIntent(intent);
    }

    /**
     * Intents with any other action, or a null intent, are ignored.
     */
    protected void dispatchIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPDATE_MSG_READ_STATE.equals(action)) {
                final String messageId = intent.getStringExtra(EXTRA_PARAM1);
                updateMsgRead(messageId);
            } else if (ACTION_CHECK_UNREAD_MSG.equals(action)) {
                checkUnreadMsg();
            } else if (ACTION_UPDATE_CATEGORY.equals(action)) {
                boolean isFromLogin = intent.getBooleanExtra(EXTRA_PARAM1, false);
                updateCategory(isFromLogin);
            }
        }
    }

    private void checkUnreadMsg() {
        // Requests the unread state for the notify and coupon message types. onError only logs, so
        // no broadcast is sent on failure.
        DataApiFactory.getInstance().getMsgCenterApi().checkUserNewMsg(UserHelper.getUserId().intValue(), UserHelper.getAuthorization(), HQMessage.TYPE_NOTIFY, HQMessage.TYPE_COUPON)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UnReadMsgRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        YLog.logExceptionWithMessage(this, "check unread msg error.", e);
                    }

                    @Override
                    public void onNext(UnReadMsgRes unReadMsgRes) {
                        handleResult(unReadMsgRes);
                    }

                    public void handleResult(UnReadMsgRes response) {
                        if (response.isSuccessful()) {
                            // 通知查询消息成功
                            Intent intent = new Intent(ACTION_CHECK_UNREAD_MSG);
                            // Receivers read the response data under "extra_unread_data".
                            intent.putExtra("extra_unread_data", response.data);
                            LocalBroadcastManager.getInstance(MyIntentService.this.getApplicationContext()).sendBroadcast(intent);
                        } else {
                            YLog.error(this, "check unread msg error: " + response.getMessage());
                        }
                    }
                });
    }


    /**
     * Marks a message read, then refreshes the unread state in both onCompleted and onError.
     * onCompleted also runs after an unsuccessful response, so the unread check happens whatever
     * the outcome.
     */
    private void updateMsgRead(final String messageId) {
        DataApiFactory.getInstance().getMsgCenterApi().updateUserMsgRead(UserHelper.getUserId().intValue(), UserHelper.getAuthorization(), messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        checkUnreadMsg();
                    }

                    @Override
                    public void onError(Throwable e) {
                        checkUnreadMsg();
                        YLog.logExceptionWithMessage(this, "update msg read error.", e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(BaseResponse response) {
                        if (response.isSuccessful()) {
                            YLog.info(this, "update msg read success: " + messageId);
                        } else {
                            YLog.error(this, "update msg read error: " + response.getMessage());
                        }
                    }
                });
    }

    /**
     * 更新二级班级列表
     *
     * @param context
     * @param isFromLogin 是否在登录后执行
     */
    public static void sendUpdateCategory(Context context, boolean isFromLogin) {
        Intent intent = new Intent(context, MyIntentService.class);
        intent.setAction(ACTION_UPDATE_CATEGORY);
        intent.putExtra(EXTRA_PARAM1, isFromLogin);
        enqueue(context, intent);
    }

    // 去重，隔1小时才能再次 updateCategory
    private void updateCategory(boolean isFromLogin) {
        long lastUpdate = PrefStore.getInstance().getCategoryUpdateTime();
        if (NetUtils.isNetConnected(getApplicationContext()) && System.currentTimeMillis() - lastUpdate > 3600000L) {
            DataApiFactory.getInstance().getServerApi().getCategory()
                    .flatMap(new Func1<CategoryRes, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(CategoryRes categoryRes) {
                            // Categories are saved, and the update time stamped, only for status
                            // code 0 with a non-empty list. Any other response leaves the
                            // timestamp alone, so the next call may try again at once.
                            if (categoryRes.mStatus.code == 0 && categoryRes.data != null && categoryRes.data.size() > 0) {
                                List categories = categoryRes.data;
                                Log.i("IntentService", "Category size: " + categories.size());
                                CategoryStorage.getInstance().saveCategories(categories);
                                PrefStore.getInstance().setCategoryUpdateTime(System.currentTimeMillis());
                            }
                            // true is emitted in every case, so handleResult logs success even
                            // when nothing was saved.
                            return Observable.just(true);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Boolean>() {
                                   @Override
                                   public void onCompleted() {

                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       YLog.logException(this, e);
                                   }

                                   @Override
                                   public void onNext(Boolean aBoolean) {
                                       handleResult(aBoolean);
                                   }

                                   public void handleResult(Boolean result) {
                                       YLog.info(this, "update category success.");
                                   }
                               }
                    );
        }
    }

}
