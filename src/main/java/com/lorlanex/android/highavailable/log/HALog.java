/*
 * Wraps android.util.Log, prefixing each tag with "HA:": tag "dns" logs as "HA:dns", so the
 * library's lines filter together.
 */
package com.lorlanex.android.highavailable.log;

import android.util.Log;

public class HALog {

    private static final String PREFIX = "HA:";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }
}
