/*
 * Singleton front for an IHttpDns resolver that maps host names to IP addresses. init must run
 * first: it creates an HttpDnsImpl once with a TTL of 30 * 60 * 1000, and before that every lookup
 * returns null. getIp reads the cached answer, retrying once for hosts registered through addHost.
 * removeIp drops a host's entry. resolveIp forces a refresh and falls back to the old address.
 */
package com.zaltenex.android.hqdns;

import android.content.Context;
import android.text.TextUtils;

import com.zaltenex.android.hqdns.impl.HttpDnsImpl;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class HQDns {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static HQDns instance = new HQDns();

    private IHttpDns httpDns;
    /**
     * Hosts registered through addHost; duplicates are kept, and only membership is checked.
     */
    private List<String> hostList = new ArrayList<>(2);

    public static HQDns getInstance() {
        return instance;
    }

    private HQDns() {
    }

    public void init(Context context, OkHttpClient okHttpClient, String version, String appId) {
        // Later calls are ignored, so the first call's context, client, version and appId are the
        // ones used.
        if (httpDns == null) {
            httpDns = new HttpDnsImpl(
                    context,
                    okHttpClient,
                    version,
                    appId
            );
            httpDns.setTtl(30 * 60 * 1000);
        }
    }

    /**
     * Returns null before init. A host given to addHost is resolved on its first lookup.
     */
    public String getIp(String host) {
        if (httpDns == null) {
            return null;
        }
        String ip = httpDns.getIp(host);
        // Registered hosts get one retry after a null result, with the entry cleared first;
        // unregistered hosts return null at once.
        if (ip == null && hostList.contains(host)) {
            httpDns.removeIp(host);
            ip = httpDns.getIp(host);
        }
        return ip;
    }

    public void removeIp(String host) {
        if (httpDns != null) {
            httpDns.removeIp(host);
        }
    }

    /**
     * Synchronized on this instance, so two resolveIp calls never overlap; getIp and removeIp are
     * not synchronized.
     */
    public synchronized String resolveIp(String host) {
        if (httpDns == null) {
            return null;
        }

        // With no cached address, the entry is cleared and looked up again, and that result is
        // returned without a refresh.
        String ip = httpDns.getIp(host);
        if (TextUtils.isEmpty(ip)) {
            httpDns.removeIp(host);
            return httpDns.getIp(host);
        }

        DnsLog.logInfo("start change resolve ip");
        // A non-empty refreshed address is returned; otherwise the previously cached ip is
        // returned, so the caller still gets an address.
        String newIp = httpDns.refreshIp(host);
        if (!TextUtils.isEmpty(newIp)) {
            return newIp;
        } else {
            DnsLog.logInfo("change resolve ip error is null");
            return ip;
        }
    }

    public void addHost(String host) {
        hostList.add(host);
    }

}
