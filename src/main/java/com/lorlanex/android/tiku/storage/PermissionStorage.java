/*
 * Only clearing is offered: clear empties the whole permission preferences file, removing every
 * key at once.
 */
package com.lorlanex.android.tiku.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlanex.android.tiku.storage.sp.PrefStore;

/**
 * The user's permissions on the question boxes.
 */
public class PermissionStorage {

    private static final String PREF_NAME = "permission";

    private static final PermissionStorage instance = new PermissionStorage();

    public static PermissionStorage getInstance() {
        return instance;
    }

    /**
     * Looked up through PrefStore's context on each call, so PrefStore must have been initialized
     * first.
     */
    private SharedPreferences getPrefs() {
        return PrefStore.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        getPrefs().edit().clear().apply();
    }
}
