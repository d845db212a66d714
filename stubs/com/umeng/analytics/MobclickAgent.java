package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK (not served by any registry): it keeps the channel it is
 * given and writes each event to the local log, sending nothing anywhere.
 */
public class MobclickAgent {

    private static UMAnalyticsConfig config;

    public static void a(UMAnalyticsConfig analyticsConfig) {
        config = analyticsConfig;
        Log.i("MobclickAgent", "init channel=" + analyticsConfig.channel);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId + (config == null ? "" : " channel=" + config.channel));
    }

    public static class UMAnalyticsConfig {
        final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            // appKey is ignored here; Umeng uses it to identify the app.
            this.channel = channel;
        }
    }
}
