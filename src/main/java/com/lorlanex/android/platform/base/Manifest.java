/*
 * Static readers of the app's own manifest, with no caching. Each string getter reads one
 * meta-data key through MetaData.getString, which asks the PackageManager for the application info
 * again on every call. The version getters read the PackageInfo instead and give 0 or "" when it
 * can't be read.
 */
package com.lorlanex.android.platform.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's identity from its manifest: the version from the package, the rest from the
 * application's meta-data. A missing entry reads as "".
 */
public class Manifest {

    public static String getAppName(Context context) {
        return MetaData.getString(context, "APP_NAME");
    }

    public static String getAppId(Context context) {
        return MetaData.getString(context, "APP_ID");
    }

    public static String getDeviceToken(Context context) {
        return MetaData.getString(context, "DEVICE_TOKEN");
    }

    public static String getUserAppKey(Context context) {
        return MetaData.getString(context, "USER_APP_KEY");
    }

    public static String getUserAppId(Context context) {
        return MetaData.getString(context, "USER_APP_ID");
    }

    public static String getUmengAppKey(Context context) {
        return MetaData.getString(context, "UMENG_APPKEY");
    }

    public static String getChannel(Context context) {
        return MetaData.getString(context, "UMENG_CHANNEL");
    }

    public static String getAppCategory(Context context) {
        return MetaData.getString(context, "APP_CATEGORY");
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package with no versionName also gives "", never null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Flags 0 fetch only the basic fields, which include versionCode and versionName; null signals
     * failure to the two callers above.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static class MetaData {

        /**
         * Each call asks for the application info together with its meta-data bundle.
         */
        public static String getString(Context context, String key) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = ai.metaData;
                // An app without meta-data has a null bundle, and a missing key gives null; both
                // end as "".
                Object value = metaData == null ? null : metaData.get(key);
                // String.valueOf keeps non-string entries: a manifest value written as 12345 is
                // stored as an Integer and comes back as "12345".
                return value == null ? "" : String.valueOf(value);
            } catch (PackageManager.NameNotFoundException e) {
                // The app's own package not found reads the same as a missing key.
                return "";
            }
        }
    }
}
