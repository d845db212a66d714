package com.lorlanex.android.tiku.utils;

import android.util.Log;

/**
 * Logcat lines tagged with the caller's class name (or the caller itself when it is a String).
 */
public class LogUtils {

    private static final String TAG = "tiku";

    /**
     * A String is used as the tag itself, null gives "tiku", and any other object gives its simple
     * class name, which is empty for an anonymous class.
     */
    private static String tag(Object caller) {
        if (caller instanceof String) {
            return (String) caller;
        }
        return caller == null ? TAG : caller.getClass().getSimpleName();
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(Object caller, String msg) {
        Log.d(tag(caller), msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(Object caller, String msg) {
        Log.w(tag(caller), msg);
    }

    public static void e(Object caller, String msg) {
        Log.e(tag(caller), msg);
    }
}
