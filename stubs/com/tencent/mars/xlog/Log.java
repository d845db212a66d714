package com.tencent.mars.xlog;

/**
 * Stand-in for the xlog logger (Tencent Mars), which no registry serves: each line is handed on
 * to android.util.Log under the same tag and level; no xlog file is written.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String format, Object... args) {
        android.util.Log.e(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
