/*
 * Thin Java front for a native file logger whose library is loaded when the class loads. init
 * creates the log file's parent directory, records the path and passes the path, the size cap, the
 * file cap and the console flag to native code. After that, setLevel and the d/i/w/e calls forward
 * level-tagged messages to the same native side. getLogFiles lists which of a base file and its
 * numbered siblings exist on disk.
 */
package com.zaltenex.hqbase.log;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HqbLog {
    private final static String TAG = "HqbLog";
    /**
     * 3 << 20 is 3 × 1,048,576 = 3,145,728 bytes.
     */
    private static int mMaxFileSize = 3 << 20; // 最大文件大小，byte, 默认3M
    private static int mMaxFileNumber = 3; // 最大文件数量，默认3个
    private static String mFilePath; // 日志文件路径

    static {
        try {
            System.loadLibrary("hqblog");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "load hqbaselog shared library fail: " + e.getMessage());
        }
    }

    public static void init(String logFilePath, boolean bConsole) {
        // 日志目录如果不存在则创建
        File logFile = new File(logFilePath);
        File logDir = logFile.getParentFile();
        if(!logDir.exists()) {
            logDir.mkdirs();
        }
        mFilePath = logFilePath;

        // The size and file caps are always the static defaults, because nothing in this class
        // changes them.
        nativeInit(mFilePath, mMaxFileSize, mMaxFileNumber, bConsole);
    }

    public static List<String> getLogFiles(String file) {
        List<String> filePathList = new ArrayList<>();
        // The bound is inclusive, so a cap of 3 probes the base name plus .1, .2 and .3, keeping
        // the existing ones in that order.
        for (int i = 0; i <= mMaxFileNumber; i++) {
            String name = file;
            if (i != 0) {
                name = file + "." +i;
            }

            File logFile = new File(name);
            if (logFile.exists()) {
                filePathList.add(logFile.getAbsolutePath());
            }
        }
        return filePathList;
    }

    public static void setLevel(int level) {
        // Levels outside 0..3 (DEBUG to ERROR, the codes d/i/w/e use) are ignored without any
        // message.
        if (0 <= level && level <= 3) {
            nativeSetLevel(level);
        }
    }

    public static void d(String tag, String msg) {
        HqbLog.log(0, tag, msg); // DEBUG = 0
    }

    public static void i(String tag, String msg) {
        HqbLog.log(1, tag, msg); // INFO = 1
    }

    public static void w(String tag, String msg) {
        HqbLog.log(2, tag, msg); // WARN = 2
    }

    public static void e(String tag, String msg) {
        HqbLog.log(3, tag, msg); // ERROR = 3
    }

    private static void log(int level, String tag, String msg) {
        HqbLog.nativeLog(level, tag, msg);
    }

    private static native void nativeInit(String filename, int maxSize, int maxNumber, boolean bConsole);

    private static native void nativeSetLevel(int level);

    private static native void nativeLog(int level, String tag, String msg);
}
