/*
 * Remembers host names that the system resolver could not resolve, kept as a set in a map whose
 * values repeat the keys. DnsManager checks it to decide whether to query its provider.
 */
package com.lorlanex.android.highavailable.dns;

import android.text.TextUtils;

import com.lorlanex.android.highavailable.HighAvailable;
import com.lorlanex.android.highavailable.log.HALog;
import com.lorlanex.android.highavailable.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录系统DNS无法解析的域名，即为脏域名
 */
public class DirtyHost {

    private static Map<String, String> dirtyHosts;
    private static final Object LOCK = new Object();

    static {
        dirtyHosts = new HashMap<String, String>();
    }

    public static void add(String hostname) {
        // Hosts are marked only while a network connection is reported, so lookups that fail
        // offline leave no mark.
        if (!NetworkUtils.isNetworkConnected(HighAvailable.getContext())) {
            HALog.d("DirtyHost", "network is not connected, ignore add dirty host " + hostname);
            return;
        }

        HALog.w("DirtyHost", "add dirty host " + hostname);
        synchronized (LOCK) {
            dirtyHosts.put(hostname, hostname);
        }
    }

    public static boolean contains(String hostname) {
        // Null or empty names never count as dirty.
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }
        return dirtyHosts.containsKey(hostname);
    }
}
