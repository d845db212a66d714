/*
 * An IntentService that sends the user's chosen intent exam to the user API. startUpdateIntentExam
 * starts the service with an action and the exam string, and onHandleIntent, on the service's
 * worker thread, calls updateIntentExam with the stored user id and passport.
 */
package com.lorlanex.android.tiku.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.lorlanex.android.tiku.utils.UserHelper;
import com.tiku.user.UserDataApiFactory;
import com.tiku.user.response.UserResponseRes;
import com.yy.android.educommon.log.YLog;

import rx.Subscriber;

/**
 * An {@link IntentService} subclass that updates the user's intent exam.
 */
public class TIntentService extends IntentService {
    /**
     * The action and extra keys are private, so requests come through startUpdateIntentExam;
     * onHandleIntent ignores intents with any other action.
     */
    private static final String ACTION_UPDATE_INTENT_EXAM = "com.lorlanex.android.tiku.service.action.UPDATE_INTENT_EXAM";
    private static final String EXTRA_INTENT_EXAM = "com.lorlanex.android.tiku.service.extra.INTENT_EXAM";

    public TIntentService() {
        super("TIntentService");
    }

    /**
     * Any string is accepted as intentExam, including null; it is passed to the API call as given.
     */
    public static void startUpdateIntentExam(Context context, String intentExam) {
        Intent intent = new Intent(context, TIntentService.class);
        intent.setAction(ACTION_UPDATE_INTENT_EXAM);
        intent.putExtra(EXTRA_INTENT_EXAM, intentExam);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPDATE_INTENT_EXAM.equals(action)) {
                final String intentExam = intent.getStringExtra(EXTRA_INTENT_EXAM);
                // A null intent, which the platform can deliver on a restart, is skipped by the
                // check above.
                updateIntentExam(intentExam);
            }
        }
    }

    private void updateIntentExam(String intentExam) {
        // The call is subscribed with no scheduler, on the IntentService worker thread. Errors are
        // logged, not retried.
        UserDataApiFactory.getInstance().getDefaultApi().updateUserIntentExam(UserHelper.getUserId(this).intValue(), UserHelper.getUserPassport(this), intentExam).subscribe(new Subscriber<UserResponseRes>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                YLog.logExceptionWithMessage("TIntentService", "update intent exam error.", e);
            }

            @Override
            public void onNext(UserResponseRes userResponseRes) {
                handleResponse(userResponseRes);
            }

            // Success and failure are both logged at info level, and a failure is only logged,
            // with no retry.
            public void handleResponse(UserResponseRes response) {
                if (response.isSuccessful()) {
                    YLog.info("TIntentService", "update intent exam successful! ");
                } else {
                    YLog.info("TIntentService", "update intent exam failure! ");
                }
            }
        });
    }

}
