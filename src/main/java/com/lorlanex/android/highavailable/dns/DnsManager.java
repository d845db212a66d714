/*
 * Resolves host names to addresses, answering from CacheAddress first. It queries the Dns provider
 * only when forced or when DirtyHost shows that the system resolver failed for that name. Provider
 * results have their DirtyAddress entries removed and, if any addresses remain, are cached for
 * later calls.
 */
package com.lorlanex.android.highavailable.dns;

import android.text.TextUtils;

import com.lorlanex.android.highavailable.log.HALog;

import java.util.ArrayList;
import java.util.List;

public class DnsManager {

    private static Dns dnsProvider;
    static {
        dnsProvider = new HuanqiuDns();
    }

    public static List<String> getAddresses(String hostname) {
        return resolveAddresses(hostname, false);
    }

    /**
     * Returns the cached addresses if any exist. Otherwise it returns the filtered provider
     * result, null when the provider returns null, or an empty list when no query is made or every
     * address is dirty.
     */
    public static List<String> resolveAddresses(String hostname, boolean force) {
        List<String> addresses = CacheAddress.get(hostname);
        if (addresses != null && addresses.size() > 0) {
            return addresses;
        }

        if (force || DirtyHost.contains(hostname)) {
            addresses = dnsProvider.resolve(hostname);
            HALog.i("DnsManager", "got address from httpdns " + hostname + ", " + (addresses != null ? TextUtils.join(",", addresses) : ""));
            if (addresses != null) {
                List<String> dirtyAddresses = new ArrayList<String>();
                for (String address : addresses) {
                    if (DirtyAddress.contains(hostname, address)) {
                        dirtyAddresses.add(address);
                    }
                }
                // 解析结果可能是不可修改的列表，复制后再移除
                addresses = new ArrayList<String>(addresses);
                addresses.removeAll(dirtyAddresses);
                if (addresses.size() > 0) {
                    CacheAddress.put(hostname, addresses);
                    return addresses;
                }
            }
        }
        return addresses;
    }

    public static String getFirstAddress(String hostname) {
        List<String> addresses = getAddresses(hostname);
        if (addresses != null && addresses.size() > 0) {
            // Takes the first cached or resolved address without checking DirtyAddress.
            return addresses.get(0);
        }
        return null;
    }
}
