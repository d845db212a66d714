/*
 * Shows one message from the message center: start passes the message id, and onCreate requests
 * the body for that id with the user's id and authorization. On the main thread it then writes the
 * first returned message's title and html body into two text views. An unsuccessful or empty
 * answer, or any error, is logged and shown as a toast.
 */
package com.lorlanex.android.tiku.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lorlanex.android.platform.utils.ToastUtil;
import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;
import com.lorlanex.android.tiku.data.DataApiFactory;
import com.lorlanex.android.tiku.utils.UserHelper;
import com.velrono.data.server.msgcenter.HQMessage;
import com.velrono.data.server.msgcenter.MessageListRes;
import com.yy.android.educommon.log.YLog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows a message whose body is html, loaded with getMsgBody.
 */
public class MessageDetailActivity extends BaseActivity {

    private static final String EXTRA_MSG_ID = "msg_id";

    private TextView titleView;
    private TextView bodyView;

    public static void start(Context context, long msgId) {
        context.startActivity(new Intent(context, MessageDetailActivity.class).putExtra(EXTRA_MSG_ID, msgId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_detail);
        titleView = findViewById(R.id.tv_title);
        bodyView = findViewById(R.id.tv_body);
        // A missing id reads as 0 and is still sent to the server.
        long msgId = getIntent().getLongExtra(EXTRA_MSG_ID, 0);
        // The subscription joins compositeSubscription so that the base activity's onDestroy
        // unsubscribes it; getMsgCenterApi is null until DataApiFactory.initServerApi has run.
        compositeSubscription.add(DataApiFactory.getInstance().getMsgCenterApi()
                .getMsgBody(msgId, UserHelper.getUserId(), UserHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageListRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(MessageListRes res) {
                        // Only the first message of the list is shown; a null or empty list is
                        // treated as a failure, with the response's own message as the toast text.
                        if (res.isSuccessful() && res.data != null && !res.data.isEmpty()) {
                            HQMessage message = res.data.get(0);
                            titleView.setText(message.title);
                            // A null body becomes empty text rather than being passed to
                            // Html.fromHtml.
                            bodyView.setText(message.body == null ? "" : Html.fromHtml(message.body));
                        } else {
                            showError(new Exception(res.getMessage()));
                        }
                    }
                }));
    }

    private void showError(Throwable e) {
        YLog.logException(this, e);
        ToastUtil.showMessage(this, e.getMessage());
    }
}
