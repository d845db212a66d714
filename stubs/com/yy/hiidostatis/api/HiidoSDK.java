package com.yy.hiidostatis.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Hiido statistics SDK (not served by any registry), with the short member names
 * its callers use: a() the instance, b() its options, a(..) init, b(uid, event) a counted event.
 * Events go to the local log only.
 */
public class HiidoSDK {

    private static final HiidoSDK instance = new HiidoSDK();

    private final Options options = new Options();
    private OnStatisListener listener;

    public static HiidoSDK a() {
        return instance;
    }

    public Options b() {
        return options;
    }

    public void a(Context context, String appKey, String appId, String from, OnStatisListener listener) {
        this.listener = listener;
        Log.i("HiidoSDK", "init " + appId + " from " + from);
    }

    /**
     * A uid of 0 stands for the current user, as the init listener gives it.
     */
    public void b(long uid, String eventId) {
        if (uid == 0 && listener != null) {
            uid = listener.a();
        }
        Log.i("HiidoSDK", "event " + eventId + " uid=" + uid + (options.e ? " (debug)" : ""));
    }

    public static class Options {
        /** Debug mode: events are marked as such in the log. */
        public boolean e;
    }
}
