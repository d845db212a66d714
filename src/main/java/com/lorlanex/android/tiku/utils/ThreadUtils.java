package com.lorlanex.android.tiku.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the app's background work.
 */
public class ThreadUtils {

    /**
     * Idle threads are reused, new ones are made without limit, and a thread idle for 60 seconds
     * ends.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
