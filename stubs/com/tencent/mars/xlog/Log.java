package com.tencent.mars.xlog;

import com.yy.android.educommon.log.YLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

/**
 * Stand-in for the xlog logger (Tencent Mars), which no registry serves: each line is handed on
 * to android.util.Log under the same tag and level and, once {@link #open} has named the log
 * folder and the file prefix, appended as plain text ("level/tag: message") to the day's file
 * there, named as {@link YLog#getLogFileName(String, Date)} gives; nothing is compressed.
 */
public class Log {

    private static File logDir;
    private static String prefix;

    /** The folder of the day's files and their name prefix. */
    public static synchronized void open(File dir, String namePrefix) {
        logDir = dir;
        prefix = namePrefix;
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        append("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        append("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
        append("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        append("E", tag, msg);
    }

    public static void e(String tag, String format, Object... args) {
        e(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }

    private static synchronized void append(String level, String tag, String msg) {
        if (logDir == null) {
            return;
        }
        // The file is opened per line and written at once; xlog buffers lines in memory and
        // compresses them.
        try (Writer out = new FileWriter(new File(logDir, YLog.getLogFileName(prefix, new Date())), true)) {
            out.write(level + '/' + tag + ": " + msg + '\n');
        } catch (IOException e) {
            android.util.Log.e("xlog", "not written: " + msg, e);
        }
    }
}
