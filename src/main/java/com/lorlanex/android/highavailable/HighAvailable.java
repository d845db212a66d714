package com.lorlanex.android.highavailable;

import android.content.Context;

/**
 * Holds the application context that the fallback DNS reads the network state from; the app
 * calls init once at start.
 */
public class HighAvailable {

    private static Context context;

    public static void init(Context ctx) {
        // The application context is kept so that this static field holds no activity. A null ctx
        // throws here.
        context = ctx.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }
}
