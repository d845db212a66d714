/*
 * Reads the app's version name and version code through the platform's Manifest helper; the code
 * comes back as a decimal string, the form URLUtils sends as the "_v" query parameter.
 */
package com.lorlanex.android.tiku.utils;

import android.content.Context;

import com.lorlanex.android.platform.base.Manifest;

/**
 * The app's own version, as the servers are told it.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        return Manifest.getVersionName(context);
    }

    public static String getVersionCodeString(Context context) {
        return String.valueOf(Manifest.getVersionCode(context));
    }

    public static String getUserAppVersion(Context context) {
        return Manifest.getVersionName(context);
    }
}
