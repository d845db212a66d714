/*
 * Installs itself as the process-wide uncaught-exception handler. For each crash it appends a
 * timestamped header and the stack trace to the crash file, reports the exception to the listener,
 * and then passes it to the handler that was installed before. init must run first, because it
 * sets the file path, context and listener that uncaughtException reads.
 */
package com.lorlanex.android.tiku.utils.local_log;

import android.content.Context;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches the uncaught exceptions of the process: each is appended to the crash file and handed
 * to the listener, then to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private String crashFilePath;
    private String title;
    private Context context;
    private OnCrashListener listener;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public interface OnCrashListener {
        void onSendStat(String key);

        void onSendCrashInfoToServer(String title, CrashHandler handler, Throwable throwable);
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @param title the title handed to the listener, the exception's class name when null
     */
    public void init(String crashFilePath, String title, Context context, OnCrashListener listener) {
        this.crashFilePath = crashFilePath;
        this.title = title;
        this.context = context.getApplicationContext();
        this.listener = listener;
        // Calling init a second time would otherwise save this object as its own previous handler,
        // and uncaughtException would call itself without end.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The file and the listener come before the previous handler, because that handler usually
        // ends the process.
        writeCrash(thread, throwable);
        if (listener != null) {
            String name = throwable.getClass().getName();
            // The stat key is the exception's class name, for example
            // "java.lang.NullPointerException".
            listener.onSendStat(name);
            listener.onSendCrashInfoToServer(title == null ? name : title, this, throwable);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void writeCrash(Thread thread, Throwable throwable) {
        PrintWriter out = null;
        try {
            // Append mode keeps earlier crashes in the same file.
            out = new PrintWriter(new FileWriter(crashFilePath, true));
            // Locale.US keeps the timestamp digits ASCII whatever the device language.
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " " + context.getPackageName() + " thread " + thread.getName());
            throwable.printStackTrace(out);
        } catch (IOException e) {
            // A write failure is only logged, so the listener and the previous handler still run.
            LocalLog.e(this, "crash not written", e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
