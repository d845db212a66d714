package com.duowan.mobile.service;

import com.duowan.mobile.YYApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the YY service engine, which drives media and signalling servers that cannot be
 * had here. It only runs its start and stop on its own service thread: a start releases YYApp's
 * init signal, a stop marks the service stopped.
 */
public class YService {
    private static final YService sInstance = new YService();
    private static final ExecutorService sServiceThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "YService");
        t.setDaemon(true);
        return t;
    });

    private volatile boolean mStarted;

    public static YService getInstance() {
        return sInstance;
    }

    public static void runInServiceThread(Runnable r) {
        sServiceThread.execute(r);
    }

    public void tryAutoStart(boolean force) {
        if (force || !mStarted) {
            mStarted = true;
            YYApp.countDownInitSignal();
        }
    }

    public void stop() {
        runInServiceThread(() -> mStarted = false);
    }
}
