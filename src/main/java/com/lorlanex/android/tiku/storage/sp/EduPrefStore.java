/*
 * Keeps app settings in one private SharedPreferences file through a single shared instance:
 * getters read a key with a default, and setters write with apply. Every call takes a Context and
 * looks the preferences up again, so the store holds no state of its own. getQuestionBoxes reads
 * from a second file, the one named by QuestionBoxStorage.PREF_NAME, and both it and
 * getSplashBanner turn stored JSON into objects with Gson.
 */
package com.lorlanex.android.tiku.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlanex.android.tiku.Constants;
import com.lorlanex.android.tiku.model.SplashBanner;
import com.lorlanex.android.tiku.storage.QuestionBoxStorage;
import com.lorlanex.android.tiku.storage.bean.QuestionBox;

import java.util.List;

/**
 * The user's and the app's settings: login, chosen category and question box, start-up state.
 */
public class EduPrefStore {

    /**
     * Every key below lives in this file; the question boxes are read from another one.
     */
    private static final String PREF_NAME = "edu_pref_store";
    private static final String KEY_PREF_VALUE = "pref_value";
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_SECOND_CATEGORY = "second_category";
    private static final String KEY_UNION_SECOND_CATEGORY = "union_second_category";
    private static final String KEY_BOX_ID = "box_id";
    /** Set when the database was upgraded: the local chapter, knowledge and home data is loaded again. */
    private static final String KEY_NEEDS_LOCAL_DATA_UPDATE = "needs_local_data_update";
    private static final String KEY_APP_INITIALIZED = "app_initialized";
    private static final String KEY_ABS_IN = "abs_in";
    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_LOGIN_PASSPORT = "login_passport";
    private static final String KEY_LOGIN_SECRET = "login_secret";
    private static final String KEY_DEV_TOKEN = "dev_token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";
    /**
     * A prefix: the category id is appended, so category 12 reads the key splash_banner_12.
     */
    private static final String KEY_SPLASH_BANNER = "splash_banner_";

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final EduPrefStore instance = new EduPrefStore();

    public static EduPrefStore getInstance() {
        return instance;
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    private void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so callers get no
        // success flag, but a read right after sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    private void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /** The name of the properties file with the app's categories (Constants.prefValue). */
    public String getPrefValue(Context context) {
        // Falls back to Constants.PROPERTIES_FILE_NAME when the key is absent; migrateCommon
        // copies this result into Constants.prefValue during an upgrade.
        return getString(context, KEY_PREF_VALUE, Constants.PROPERTIES_FILE_NAME);
    }

    public String getCategoryId(Context context) {
        // Null when unset, as with the other category and box getters; ids are kept as strings.
        return getString(context, KEY_CATEGORY_ID, null);
    }

    public String getSecondCategory(Context context) {
        return getString(context, KEY_SECOND_CATEGORY, null);
    }

    public String getUnionSecondCategory(Context context) {
        return getString(context, KEY_UNION_SECOND_CATEGORY, null);
    }

    public String getBoxId(Context context) {
        return getString(context, KEY_BOX_ID, null);
    }

    /** The question boxes of a category, as QuestionBoxStorage keeps them. */
    public List<QuestionBox> getQuestionBoxes(Context context, int categoryId) {
        // The key is the category id as text, so 12 reads "12"; with no entry the method returns
        // null, not an empty list.
        String json = context.getSharedPreferences(QuestionBoxStorage.PREF_NAME, Context.MODE_PRIVATE)
                .getString(String.valueOf(categoryId), null);
        // The TypeToken keeps the element type, so Gson builds QuestionBox objects rather than
        // generic maps; malformed JSON makes fromJson throw.
        return json == null ? null
                : new Gson().<List<QuestionBox>>fromJson(json, new TypeToken<List<QuestionBox>>() {}.getType());
    }

    public boolean needsLocalDataUpdate(Context context) {
        // False until set, so a fresh install is not asked to reload its data.
        return getPrefs(context).getBoolean(KEY_NEEDS_LOCAL_DATA_UPDATE, false);
    }

    public void setNeedsLocalDataUpdate(Context context, boolean needsUpdate) {
        putBoolean(context, KEY_NEEDS_LOCAL_DATA_UPDATE, needsUpdate);
    }

    /** An upgraded database needs its local data loaded again: the same flag as needsLocalDataUpdate. */
    public void setDatabaseUpgraded(Context context, boolean upgraded) {
        // Writes the same key, so setDatabaseUpgraded(context, true) makes needsLocalDataUpdate
        // return true until something sets it false.
        setNeedsLocalDataUpdate(context, upgraded);
    }

    public boolean isAppInitialized(Context context) {
        // False until setAppInitialized(context, true) has been called on this install.
        return getPrefs(context).getBoolean(KEY_APP_INITIALIZED, false);
    }

    public void setAppInitialized(Context context, boolean initialized) {
        putBoolean(context, KEY_APP_INITIALIZED, initialized);
    }

    public boolean isAbsIn(Context context) {
        return getPrefs(context).getBoolean(KEY_ABS_IN, false);
    }

    public void setAbsIn(Context context, boolean absIn) {
        putBoolean(context, KEY_ABS_IN, absIn);
    }

    public void setLoginToken(Context context, String token) {
        // Passing null removes the key, as SharedPreferences putString does with null, and the
        // same holds for the other string setters.
        putString(context, KEY_LOGIN_TOKEN, token);
    }

    public void setLoginPassport(Context context, String passport) {
        putString(context, KEY_LOGIN_PASSPORT, passport);
    }

    public void setLoginSecret(Context context, String secret) {
        putString(context, KEY_LOGIN_SECRET, secret);
    }

    public void setDevToken(Context context, String devToken) {
        putString(context, KEY_DEV_TOKEN, devToken);
    }

    public String getUserName(Context context) {
        return getString(context, KEY_USER_NAME, null);
    }

    public String getPassword(Context context) {
        return getString(context, KEY_PASSWORD, null);
    }

    public void setUserName(Context context, String userName) {
        putString(context, KEY_USER_NAME, userName);
    }

    public void setPassword(Context context, String password) {
        putString(context, KEY_PASSWORD, password);
    }

    /** The splash picture of a category, kept as JSON under its id; null when there is none. */
    public SplashBanner getSplashBanner(Context context, String categoryId) {
        // A null categoryId reads the key splash_banner_null, since string concatenation writes
        // null as text.
        String json = getString(context, KEY_SPLASH_BANNER + categoryId, null);
        // Malformed JSON makes fromJson throw rather than return null.
        return json == null ? null : new Gson().fromJson(json, SplashBanner.class);
    }
}
