package com.zaltenex.liveclass;

/**
 * Build flags of the live-class module: a release build, so its log lines go to the log file and
 * not also to the console.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
