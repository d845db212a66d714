/*
 * Stores the hosts text as one string in a private preferences file and reports whether it is
 * present. PrefStore must already hold a context, as DbProxy's constructor sets it.
 */
package com.lorlanex.android.tiku.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorlanex.android.tiku.storage.sp.PrefStore;

/**
 * The hosts for the HTTP-DNS, as the hosts file lists them.
 */
public class DnsStorage {

    private static final String PREF_NAME = "dns";
    private static final String KEY_HOSTS = "hosts";

    private static final DnsStorage instance = new DnsStorage();

    public static DnsStorage getInstance() {
        return instance;
    }

    private SharedPreferences getPrefs() {
        return PrefStore.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasHosts() {
        // Null, a missing key and an empty string all count as having no hosts.
        return !TextUtils.isEmpty(getPrefs().getString(KEY_HOSTS, null));
    }

    public void saveHosts(String hosts) {
        // apply updates memory at once and writes to disk in the background, so a later hasHosts
        // already sees the new value.
        getPrefs().edit().putString(KEY_HOSTS, hosts).apply();
    }
}
