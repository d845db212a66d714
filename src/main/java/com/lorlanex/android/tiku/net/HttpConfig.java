/*
 * Static constants for the network code: an external-storage cache path, an empty header set, form
 * and markdown media types, a list of ignored numeric codes and a user-agent string.
 */
package com.lorlanex.android.tiku.net;

import android.os.Build;
import android.os.Environment;

import java.io.File;

import okhttp3.Headers;
import okhttp3.MediaType;

public class HttpConfig {
    public static final File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/StudyApp/cache");

    public static final Headers emptyHeaders = new Headers.Builder().build();

    public static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded");

    public static final MediaType markdownMediaType = MediaType.parse("text/x-markdown; charset=utf-8");

    public static final Integer[] ignoredErrorCodes = new Integer[]{30001, 40004};

    /**
     * Built once, when the class loads, from the running device's Android release and build id.
     */
    public static final String userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; Build/" + Build.ID + ";)";

}
