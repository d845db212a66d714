package com.zaltenex.hqbase.log;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the native library hqblog (a Robolectric shadow of HqbLog's native methods): each
 * line goes to the log file given at init, which is rotated to file.1 ... file.N past maxSize,
 * and to android.util.Log when console output is on or no file was given.
 */
@Implements(HqbLog.class)
public class ShadowHqbLog {

    private static final String[] LEVELS = {"D", "I", "W", "E"};

    private static String file;
    private static int maxSize;
    private static int maxNumber;
    private static boolean console;
    private static int level;

    @Implementation
    protected static void nativeInit(String filename, int maxSize, int maxNumber, boolean bConsole) {
        ShadowHqbLog.file = filename;
        ShadowHqbLog.maxSize = maxSize;
        ShadowHqbLog.maxNumber = maxNumber;
        ShadowHqbLog.console = bConsole;
    }

    @Implementation
    protected static void nativeSetLevel(int level) {
        ShadowHqbLog.level = level;
    }

    @Implementation
    protected static synchronized void nativeLog(int level, String tag, String msg) {
        if (level < ShadowHqbLog.level) {
            return;
        }
        if (console || file == null) {
            Log.println(Log.DEBUG + level, tag, msg);
        }
        if (file == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + LEVELS[level] + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("HqbLog", "write log fail: " + e.getMessage());
            return;
        }
        if (new File(file).length() > maxSize) {
            for (int i = maxNumber - 1; i >= 1; i--) {
                new File(file + "." + i).renameTo(new File(file + "." + (i + 1)));
            }
            new File(file).renameTo(new File(file + ".1"));
        }
    }
}
