/*
 * Records, per host name, the addresses judged unusable so that later results can leave them out.
 * Addresses are recorded only while the device reports a network connection, and the records stay
 * until clearAll.
 */
package com.lorlanex.android.highavailable.dns;

import com.lorlanex.android.highavailable.HighAvailable;
import com.lorlanex.android.highavailable.log.HALog;
import com.lorlanex.android.highavailable.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录被认定为不可用的IP地址
 */
public class DirtyAddress {

    private static Map<String, Addresses> dirtyAddresses;
    private static final Object LOCK = new Object();

    static {
        dirtyAddresses = new HashMap<String, Addresses>();
    }

    public static void add(String hostname, String address) {
        // Nothing is recorded while no network connection is reported, so failures seen offline
        // leave the address usable.
        if (!NetworkUtils.isNetworkConnected(HighAvailable.getContext())) {
            HALog.d("DirtyAddress", "network is not connected, ignore add dirty address " + hostname + ", " + address);
            return;
        }

        HALog.w("DirtyAddress", "add dirty address " + hostname + ", " + address);
        Addresses ads = null;
        // Only the map lookup and entry creation need LOCK; the add below locks inside Addresses.
        synchronized (LOCK) {
            ads = dirtyAddresses.get(hostname);
            if (ads == null) {
                ads = new Addresses();
                dirtyAddresses.put(hostname, ads);
            }
        }
        ads.add(address);
    }

    public static boolean contains(String hostname, String address) {
        Addresses ads = dirtyAddresses.get(hostname);
        if (ads != null && ads.contains(address)) {
            return true;
        } else {
            return false;
        }
    }

    public static void clearAll() {
        dirtyAddresses.clear();
    }
}
