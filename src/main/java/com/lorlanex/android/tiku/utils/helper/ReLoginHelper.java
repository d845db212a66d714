package com.lorlanex.android.tiku.utils.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorlanex.android.tiku.service.BackgroundMultiTaskService;

/**
 * Schedules BackgroundMultiTaskService by alarm to log the user in again with the stored name and
 * password. One alarm at a time: a new one replaces the last.
 */
public class ReLoginHelper {

    /** How long a login holds, in ms: the next one is due a day after it. */
    public static final long EXPIRE_TIME = 24 * 60 * 60 * 1000L;

    private final Context context;

    public ReLoginHelper(Context context) {
        // The application context, since the helper can outlive its caller.
        this.context = context.getApplicationContext();
    }

    /**
     * @param lastLoginTime when the user last logged in, in ms; handed to the service
     * @param delay         from now, in ms
     */
    public void startLoginByAlarm(long lastLoginTime, long delay) {
        Intent intent = new Intent(context, BackgroundMultiTaskService.class);
        intent.putExtra("lastLoginTime", lastLoginTime);
        // The request code and target are the same on every call, so FLAG_UPDATE_CURRENT reuses
        // one PendingIntent with the new extra, and the alarm set next replaces the earlier one.
        // Android 12 and later require the mutability flag.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From Android 4.4, set is inexact, so the alarm may come late. RTC_WAKEUP counts in
        // wall-clock time and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
    }
}
