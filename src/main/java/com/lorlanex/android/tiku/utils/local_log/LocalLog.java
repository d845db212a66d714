package com.lorlanex.android.tiku.utils.local_log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.yy.android.educommon.log.YLog;

import java.io.File;

/**
 * The app's local log: its lines go through {@link YLog} into the log folder on external storage,
 * where the crash file and the day's logs are kept.
 */
public class LocalLog {

    /**
     * getLogFilePath always uses this folder, even when init was given another logDir.
     */
    public static final String LOG_DIR_NAME = "tiku_log";
    public static final String CRASH_FILE = "crash.log";

    private static String logTag = "tiku";
    /**
     * False until init, so lines logged before init are not echoed to logcat.
     */
    private static boolean console;

    /**
     * @param logTag  the logcat tag of the lines echoed when {@code console} is set
     * @param logDir  the folder under external storage, {@link #LOG_DIR_NAME} when null
     * @param appName the tag YLog writes under, and the prefix of xlog's day files
     */
    public static void init(Context context, String logTag, String logDir, boolean console, String appName) {
        LocalLog.logTag = logTag;
        LocalLog.console = console;
        String dir = logDir == null ? LOG_DIR_NAME : logDir;
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // Creates missing parent folders too; an existing folder is left as it is.
        folder.mkdirs();
        com.tencent.mars.xlog.Log.open(folder, appName);
        // YLog takes the folder as a path starting with the separator, e.g. "/tiku_log" for the
        // default.
        YLog.setConfig(System.currentTimeMillis(), appName, File.separator + dir, true, true);
    }

    /**
     * The file of that name in the log folder.
     */
    public static File getLogFilePath(String fileName) {
        return new File(new File(Environment.getExternalStorageDirectory(), LOG_DIR_NAME), fileName);
    }

    public static void d(Object caller, String msg) {
        YLog.debug(caller, msg);
        if (console) {
            Log.d(logTag, msg);
        }
    }

    public static void i(Object caller, String msg) {
        YLog.info(caller, msg);
        if (console) {
            Log.i(logTag, msg);
        }
    }

    public static void w(Object caller, String msg) {
        YLog.warn(caller, msg);
        if (console) {
            Log.w(logTag, msg);
        }
    }

    public static void e(Object caller, String msg, Throwable throwable) {
        // The throwable goes to the file with the message, and to logcat too when console is set.
        YLog.logExceptionWithMessage(caller, msg, throwable);
        if (console) {
            Log.e(logTag, msg, throwable);
        }
    }
}
