/*
 * Routes application log calls to one of two back ends, chosen on every call by isXlogEnabled: the
 * mars xlog logger, which gets the bare message, or Android logcat plus an optional daily text
 * file. On the logcat path each message is wrapped with the level, process id, thread id, caller
 * class and the caller's file and line, read from a fixed stack-frame depth. Info, warn and error
 * lines and exception reports also go to LogToES when file output is on and external storage is
 * mounted; debug lines never reach the file. Settings are plain static fields that setConfig
 * replaces and every call reads, so no setup order is required.
 */
package com.yy.android.educommon.log;

import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 日志工具类，
 * <p/>
 * <ul>
 * <li>支持format方式打印日志</li>
 * <li>增加了方法名、行号等信息，方便定位</li>
 * </ul>
 */
public class YLog {

    public static long startTime;

    /**
     * Joined to the external storage root by LogToES, so it must begin with a separator; setConfig
     * can replace it.
     */
    public static String logDir = "/edu24olapplog";

    private static String tag = "ylog";
    /**
     * Only selects the back end: when false, messages still go to logcat through the fallback path
     * instead of being dropped.
     */
    private static boolean enabled = true;
    /**
     * Gates logcat output on the fallback path; setConfig does not change it, so it stays true.
     */
    private static boolean consoleEnabled = true;
    /**
     * Starts false, so no daily text file is written until setConfig passes true.
     */
    private static boolean fileOutput = false;

    private final static SimpleDateFormat fileTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    private static AtomicReference<String> packagePrefix = new AtomicReference<>("com.yy.android");

    /**
     * Replaces the tag, directory and both switches in one call; because every log call reads
     * these fields, the change applies to the next message from any thread.
     */
    public static void setConfig(long startTime, String tag, String logDir, boolean fileOutput, boolean enabled) {
        YLog.startTime = startTime;
        YLog.tag = tag;
        YLog.logDir = logDir;
        YLog.fileOutput = fileOutput;
        YLog.enabled = enabled;
    }

    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState()
                .equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    /**
     * 使用format方式格式化字符串
     */
    public static void debug(Object caller, String format, Object... args) {
        // The format is applied before the try block, so an IllegalFormatException from a bad
        // pattern reaches the caller instead of the catch below.
        String msg = String.format(format, args);
        if (isXlogEnabled()) {
            Log.d(tag, msg);
        } else {
            try {
                // These lookups must be made directly from this method; any extra helper call in
                // between shifts the frame that index 4 points to.
                int line = callerLineNumber();
                String file = callerFileName();
                String packedInfo = formatLogLine("debug ", caller, file, line, msg);
                // Debug output goes only to logcat; unlike info, warn and error, nothing here
                // calls persist.
                if (consoleEnabled) {
                    android.util.Log.d(tag, packedInfo);
                }
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public static void debug(Object caller, String msg) {
        if (isXlogEnabled()) {
            Log.d(tag, msg);
        } else {
            try {
                int line = callerLineNumber();
                String file = callerFileName();
                String packedInfo = formatLogLine("debug ", caller, file, line, msg);
                if (consoleEnabled) {
                    android.util.Log.d(tag, packedInfo);
                }
            } catch (IllegalFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public static void infoFormat(Object caller, String format, Object... args) {
        String msg = String.format(format, args);
        if (isXlogEnabled()) {
            Log.i(tag, msg);
        } else {
            int line = callerLineNumber();
            String file = callerFileName();
            String packedInfo = formatLogLine("info ", caller, file, line, msg);

            if (consoleEnabled) {
                android.util.Log.i(tag, packedInfo);
            }
            // persist writes only when fileOutput is also true, so a mounted card alone writes
            // nothing.
            if (isSdCardMounted()) {
                persist(packedInfo);
            }
        }
    }

    public static void info(Object caller, String msg) {
        if (isXlogEnabled()) {
            Log.i(tag, msg);
        } else {
            int line = callerLineNumber();
            String file = callerFileName();
            String packedInfo = formatLogLine("info ", caller, file, line, msg);

            if (consoleEnabled) {
                android.util.Log.i(tag, packedInfo);
            }
            if (isSdCardMounted()) {
                persist(packedInfo);
            }
        }
    }

    /**
     * A call such as info(obj, "50%") binds to the two-argument overload, so a message with no
     * arguments is never passed through String.format.
     */
    public static void info(Object caller, String format, Object... args) {
        infoFormat(caller, format, args);
    }

    public static void verbose(Object caller, String format, Object... args) {
        debug(caller, format, args);
    }

    /**
     * The tag string becomes the caller, and className returns a String caller unchanged; logcat
     * still uses the global tag field.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void warnFormat(Object caller, String format, Object... args) {
        String msg = String.format(format, args);
        if (isXlogEnabled()) {
            Log.w(tag, msg);
        } else {
            int line = callerLineNumber();
            String file = callerFileName();
            String packedInfo = formatLogLine("warn ", caller, file, line, msg);

            if (consoleEnabled) {
                android.util.Log.w(tag, packedInfo);
            }
            if (isSdCardMounted()) {
                persist(packedInfo);
            }
        }
    }

    public static void warn(Object caller, String msg) {
        if (isXlogEnabled()) {
            Log.w(tag, msg);
        } else {
            int line = callerLineNumber();
            String file = callerFileName();
            String packedInfo = formatLogLine("warn ", caller, file, line, msg);

            if (consoleEnabled) {
                android.util.Log.w(tag, packedInfo);
            }
            if (isSdCardMounted()) {
                persist(packedInfo);
            }
        }
    }

    public static void error(Object caller, String format, Object... args) {
        if (isXlogEnabled()) {
            // On the xlog path the pattern and arguments are passed to xlog unformatted, while the
            // fallback path formats them here first.
            Log.e(tag, format, args);
        } else {
            String msg = String.format(format, args);
            int line = callerLineNumber();
            String file = callerFileName();
            String packedInfo = formatLogLine("err ", caller, file, line, msg);

            if (consoleEnabled) {
                android.util.Log.e(tag, packedInfo);
            }
            if (isSdCardMounted()) {
                persist(packedInfo);
            }
        }
    }

    public static void error(Object caller, String msg) {
        if (isXlogEnabled()) {
            Log.e(tag, msg);
        } else {
            int line = callerLineNumber();
            String file = callerFileName();
            String packedInfo = formatLogLine("err ", caller, file, line, msg);

            if (consoleEnabled) {
                android.util.Log.e(tag, packedInfo);
            }
            if (isSdCardMounted()) {
                persist(packedInfo);
            }
        }
    }

    public static void error(Object caller, Throwable throwable) {
        logException(caller, throwable);
    }

    public static void error(Object caller, String msg, Throwable throwable) {
        logExceptionWithMessage(caller, msg, throwable);
    }

    /**
     * 打印异常信息，带堆信息
     */
    public static void logException(Object caller, Throwable throwable) {
        if (isXlogEnabled()) {
            // With a null message, formatThrowable returns only the printed stack trace.
            Log.e(tag, formatThrowable(null, throwable));
        } else {
            int line = callerLineNumber();
            String file = callerFileName();
            String methodName = callerMethodName();
            // Produces text such as "Foo Exception occurs at (P:1234)(T:2) at onCreate
            // (Foo.java:42)".
            String packedInfo = formatExceptionInfo(caller, methodName, file, line);

            if (consoleEnabled) {
                // The throwable is passed separately so logcat prints its stack trace under the
                // header line.
                android.util.Log.e(tag, packedInfo, throwable);
            }

            if (isSdCardMounted()) {
                persistThrowable(packedInfo, throwable);
            }
        }
    }

    public static void logExceptionWithMessage(Object caller, String msg, Throwable throwable) {
        if (isXlogEnabled()) {
            Log.e(tag, formatThrowable(msg, throwable));
        } else {
            int line = callerLineNumber();
            String file = callerFileName();
            String methodName = callerMethodName();
            String packedInfo = formatExceptionInfo(caller, methodName, file, line);
            // The message is appended right after the closing parenthesis, with no separator
            // between them.
            packedInfo = packedInfo + msg;

            if (consoleEnabled) {
                android.util.Log.e(tag, packedInfo, throwable);
            }

            if (isSdCardMounted()) {
                persistThrowable(packedInfo, throwable);
            }
        }
    }

    /**
     * 从对象得到类名
     * <p/>
     * 如果传过来的是字符串则直接返回
     */
    private static String className(Object caller) {

        if (caller instanceof String) {
            return (String) caller;
        } else {
            // A null caller throws NullPointerException here, from getClass.
            return caller.getClass().getSimpleName();
        }
    }

    /**
     * 持久化文本
     */
    private static void persist(String msg) {
    	writeLogFile(msg);
    }

    /**
     * 写入文件
     */
    private static void writeLogFile(final String msg) {
        // Any Throwable from the write is caught and reported to logcat together with the message,
        // so a failed file write never propagates to the logging call.
        if (fileOutput && isSdCardMounted()) {
            try {
            	LogToES.appendLog(logDir, getLogFileName(new Date()), msg);
            } catch (Throwable e) {
                android.util.Log.e(tag, "writeLogToFile fail:" + msg, e);
            }
        }
    }

    /**
     * 每个文件一天的日志
     */
    public static String getLogFileName(Date d) {
        // A new formatter on each call keeps concurrent callers from sharing one instance; names
        // look like "yyyy-MM-dd-logs.txt" with the date filled in.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        return dateFormat.format(d) + "-logs.txt";
    }

    /**
     * Xlog的文件名规则：{prefix}_{yyyyMMdd}.xlog
     *
     * @param prefix 日志的前缀
     */
    public static String getLogFileName(String prefix, Date d) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
                Locale.getDefault());
        return prefix + '_' + dateFormat.format(d) + ".xlog";
    }

    /**
     * 将错误堆栈写入到日志文件
     */
    private static void persistThrowable(String msg, Throwable throwable) {
        StringWriter sw = new StringWriter();
        sw.write(msg);
        sw.write("\n");
        // With a null throwable the file gets only the message and a newline.
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(sw));
        }

        writeLogFile(sw.toString());
    }

    private static String formatThrowable(String msg, Throwable throwable) {
        StringWriter sw = new StringWriter();
        // An empty or null message is skipped, so the text starts directly with the stack trace.
        if (!TextUtils.isEmpty(msg)) {
            sw.write(msg);
            sw.write("\n");
        }
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(sw));
        }
        String throwableText = sw.toString();
        try {
            sw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return throwableText;
    }


    private static String formatExceptionInfo(Object caller,
                                              String methodName, String fileName, int lineNum) {
    	StringBuilder sb = new StringBuilder();

        /* 类名封装 */
        if (caller instanceof String) {
            sb.append((String) caller);
        } else {
            sb.append(caller.getClass().getSimpleName());
        }
        sb.append(" Exception occurs at ");

        int pid = Process.myPid();
        long tid = Thread.currentThread().getId();

        sb.append("(P:").append(pid).append(")");
        sb.append("(T:").append(tid).append(")");
        sb.append(" at ").append(methodName);
        sb.append(" (").append(fileName).append(':').append(lineNum).append(")");
        return sb.toString();
    }

    /**
     * 封装日志数据,包含行号等信息
     *
     * @param lineNum 行号
     * @param msg     日志正文
     */
    private static String formatLogLine(String level, Object caller, String fileName, int lineNum,
                                        String msg) {
        // Builds text such as "debug hello(P:1234)(T:2)(C:Foo)at (Foo.java:42)": level, message,
        // ids, class, then location.
        StringBuilder logBuffer = new StringBuilder();
        /* 打印关键字 */
        logBuffer.append(level);

        /* 消息内容 */
        logBuffer.append(msg);

        int pid = Process.myPid();
        long tid = Thread.currentThread().getId();
        logBuffer.append("(P:").append(pid).append(")");
        logBuffer.append("(T:").append(tid).append(")");

        /* 类名封装 */
        logBuffer.append("(C:");
        if (className(caller) == "String") {
            logBuffer.append(caller);
        } else {
            logBuffer.append(className(caller));
        }
        logBuffer.append(")");

        /* 行号封装 */
        logBuffer.append("at (").append(fileName).append(":")
                .append(lineNum).append(")");
        return logBuffer.toString();
    }

    private static int callerLineNumber() {
        // Index 4 counts the frames from the stack capture up through this helper and the public
        // log method, so it names that method's caller only when the helper is called straight
        // from a public method that user code calls directly.
        return Thread.currentThread().getStackTrace()[4].getLineNumber();
    }

    private static String callerFileName() {
        return Thread.currentThread().getStackTrace()[4].getFileName();
    }

    private static String callerMethodName() {
        return Thread.currentThread().getStackTrace()[4].getMethodName();
    }

    /********************************* XLog  logger *****************/

    /**
     * Xlog的文件名带前缀，每日的文本日志不带
     */
    public static boolean isPrefixEnabled() {
        // Prefixed xlog file names follow the same switch as the xlog back end.
        return isXlogEnabled();
    }

    public static boolean isXlogEnabled() {
        // xlog is used only on API level 21 (LOLLIPOP) or higher; older devices take the logcat
        // path even when enabled is true.
        return enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
