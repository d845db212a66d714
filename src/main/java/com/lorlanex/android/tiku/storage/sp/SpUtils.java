package com.lorlanex.android.tiku.storage.sp;

import android.content.Context;

/**
 * Plain string values kept by name, such as "course_date" and "login_date".
 */
public class SpUtils {

    public static final String PREF_NAME = "sp_utils";

    public static void putString(Context context, String key, String value) {
        // Stored with apply: visible in memory at once, written to disk in the background.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
