/*
 * Runs as a WorkManager job that takes a crash message and a log path from its input data. It
 * passes them, with the current user's nickname and id, to FeedbackController at CRASH level, and
 * maps the outcome to success or retry.
 */
package com.lorlanex.android.tiku.workers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorlanex.android.tiku.utils.UserHelper;
import com.lorlanex.android.tiku.utils.local_log.FeedbackController;
import com.lorlanex.android.tiku.utils.local_log.FeedbackLogLevelEnum;

public class ReportCrashLogWorker extends Worker {
    public ReportCrashLogWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // If either key is absent, getString returns null and the null is passed on to feedback as
        // it is.
        final String crashMessage = getInputData().getString("key_crash_message");
        final String logPath = getInputData().getString("key_log_path");

        try {
            Log.i("ReportCrashLogWorker", "doWork: ");
            boolean result = FeedbackController.getInstance().feedback(crashMessage, logPath,
                    UserHelper.getNickname(), UserHelper.getUserId(), FeedbackLogLevelEnum.CRASH);
            // A refused or failed upload is retried later, with the request's backoff.
            return result ? Result.success() : Result.retry();
        } catch (Exception e) {
            return Result.retry();
        }
    }
}
