/*
 * A static logging facade over HqbLog. A module calls initLog once with its own directory name,
 * and after that debug, info, warn and error forward to HqbLog. The Format variants build the
 * message with String.format before forwarding. getLogFiles collects HqbLog's own files plus
 * matching SDK log files for the same module name.
 */
package com.zaltenex.liveclass;

import com.zaltenex.hqbase.log.HqbLog;
import com.zaltenex.liveclass.component.log.Path;

import java.io.File;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

/**
 * Component Log
 *
 * 继承该类，初始化自己的模块log目录名（initLog方法）
 */
public class CLog {
    /**
     * Resolves the module's log directory from name and passes BuildConfig.DEBUG as HqbLog's debug
     * flag. The method is protected, so it is reached through a subclass.
     */
    protected static void initLog(String name) {
        HqbLog.init(Path.getLogPath(name), BuildConfig.DEBUG);
    }

    /**
     * 得到 文件列表
     * 包含 HqbLog 输出的log文件
     *    以及 mediaSdk-trans / yysdk- 开头的日志文件
     */
    public static List<String> getLogFiles(String name) {
        // HqbLog files come first, then SDK files in whatever order listFiles returns them. The
        // result is empty when neither source has files, and the SDK directory is not searched
        // recursively.
        List<String> logFiles = new ArrayList<>();

        // HqbLog 文件
        List<String> logs = HqbLog.getLogFiles(Path.getLogPath(name));
        if (logs != null) {
            logFiles.addAll(logs);
        }

        // SDK log 文件
        String dir = Path.getSdkLogPath(name);
        File logDir = new File(dir);
        // A missing SDK path, or one that is not a directory, is skipped silently and leaves only
        // the HqbLog entries.
        if (logDir.isDirectory()) {
            for (File file : logDir.listFiles()) {
                if (file.isFile()) {
                    String fileName = file.getName();
                    // Only names with these prefixes are kept: for example, yysdk-1.log matches
                    // but app.log does not.
                    if (fileName.startsWith("mediaSdk-trans") || fileName.startsWith("yysdk-")) {
                        logFiles.add(file.getAbsolutePath());
                    }
                }
            }
        }

        return logFiles;
    }

    public static void debug(String tag, String msg) {
        HqbLog.d(tag, msg);
    }

    public static void debugFormat(String tag, String format, Object... objects) {
        // A bad pattern or argument mismatch, such as %d given a String, throws
        // IllegalFormatException. The exception is printed and the message is dropped, so a format
        // error does not propagate to the caller.
        try {
            debug(tag, String.format(format, objects));
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
    }

    public static void info(String tag, String msg) {
        HqbLog.i(tag, msg);
    }

    public static void infoFormat(String tag, String format, Object... objects) {
        try {
            info(tag, String.format(format, objects));
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
    }

    public static void warn(String tag, String msg) {
        HqbLog.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        HqbLog.e(tag, msg);
    }

    public static void errorFormat(String tag, String format, Object... objects) {
        try {
            error(tag, String.format(format, objects));
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
    }

}
