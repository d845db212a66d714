package com.lorlanex.android.tiku.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings that belong to no user or category. Its callers pass no Context: DbProxy hands
 * it the application context when the app starts, and the storage classes kept in preferences use
 * the same one.
 */
public class PrefStore {

    private static final String PREF_NAME = "pref_store";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_CATEGORY_UPDATE_TIME = "category_update_time";

    private static final PrefStore instance = new PrefStore();
    /**
     * Set by init. Every getter and setter uses it, so calling one before init throws a
     * NullPointerException.
     */
    private static Context appContext;

    public static PrefStore getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // The application context is kept rather than the one given, so no activity is held past
        // its life.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    private SharedPreferences getPrefs() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isPrivacyAgreed() {
        return getPrefs().getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public void setPrivacyAgreed(boolean agreed) {
        getPrefs().edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply();
    }

    public long getCategoryUpdateTime() {
        // 0 when it has never been set.
        return getPrefs().getLong(KEY_CATEGORY_UPDATE_TIME, 0L);
    }

    public void setCategoryUpdateTime(long time) {
        getPrefs().edit().putLong(KEY_CATEGORY_UPDATE_TIME, time).apply();
    }
}
