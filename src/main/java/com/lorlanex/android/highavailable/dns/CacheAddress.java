/*
 * Keeps a process-wide map, shared through static methods, from each host name to the addresses
 * found usable for it. put creates a host's Addresses entry under LOCK and appends to it outside
 * the lock, relying on Addresses' own locking. get and getFirst read the map, and getFirst also
 * skips any address that DirtyAddress has marked for that host.
 */
package com.lorlanex.android.highavailable.dns;

import android.text.TextUtils;

import com.lorlanex.android.highavailable.log.HALog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存域名对应的可用IP地址
 */
public class CacheAddress {

    private static Map<String, Addresses> cache;
    private static final Object LOCK = new Object();

    static {
        cache = new HashMap<String, Addresses>();
    }

    public static void put(String hostname, Collection<? extends String> addresses) {
        // Null or empty host names and null or empty collections are ignored, so put never creates
        // an empty entry.
        if (TextUtils.isEmpty(hostname) == false && addresses != null && addresses.size() != 0) {
            HALog.i("CacheAddress", "add cache " + hostname + ", " + TextUtils.join(",", addresses.toArray()));

            Addresses ads = null;
            synchronized (LOCK) {
                ads = cache.get(hostname);
                if (ads == null) {
                    ads = new Addresses();
                    cache.put(hostname, ads);
                }
            }
            ads.addAll(addresses);
        }
    }

    public static List<String> get(String hostname) {
        Addresses ads = null;
        synchronized (LOCK) {
            ads = cache.get(hostname);
        }
        if (ads != null) {
            return ads.getAddresses();
        } else {
            // A fresh empty list stands for a miss, so callers never receive null.
            return new ArrayList<String>();
        }
    }

    public static String getFirst(String hostname) {
        for (String address : get(hostname)) {
            if (!DirtyAddress.contains(hostname, address)) {
                return address;
            }
        }
        return null;
    }

    public static void remove(String hostname) {
        synchronized (LOCK) {
            cache.remove(hostname);
        }
    }

    public static void clearAll() {
        synchronized (LOCK) {
            cache.clear();
        }
    }
}
