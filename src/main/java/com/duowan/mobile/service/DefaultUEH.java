package com.duowan.mobile.service;

import android.content.Context;

import com.yy.android.educommon.log.YLog;

/**
 * Default handler of uncaught exceptions: logs the exception, then hands it on to the handler
 * that was installed before.
 */
public class DefaultUEH implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mDefault;
    private final Context mContext;

    public DefaultUEH(Thread.UncaughtExceptionHandler ueh, Context context) {
        mDefault = ueh;
        mContext = context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Logged first, because the earlier handler may end the process.
        YLog.logExceptionWithMessage(this, "uncaught exception in " + t.getName()
                + " of " + mContext.getPackageName(), e);
        // With no earlier handler, the exception is only logged.
        if (mDefault != null) {
            mDefault.uncaughtException(t, e);
        }
    }
}
