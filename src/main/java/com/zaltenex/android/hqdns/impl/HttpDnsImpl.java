/*
 * Resolves a host name to one preferred IP address, keeping per-host state in in-memory maps.
 * getIp answers only for hosts first registered through removeIp, which stores a ResolveHost
 * holding the first address from getIpListByHost. That list comes from the in-memory cache, then
 * the SharedPreferences copy that IpServer writes (used for one day), then a fresh IpServer
 * lookup, and finally localHostIpsMap. A chosen ip expires ttl milliseconds after it is set, and
 * getIp then rebuilds the entry; refreshIp and the existing-entry branch of removeIp rotate the
 * list so another address becomes preferred.
 */
package com.zaltenex.android.hqdns.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zaltenex.android.hqdns.DnsLog;
import com.zaltenex.android.hqdns.IHttpDns;
import com.zaltenex.android.hqdns.internal.HostIp;
import com.zaltenex.android.hqdns.internal.IpServer;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * IHttpDns接口实现类
 */
public class HttpDnsImpl implements IHttpDns {

    /**
     * Per-host state keyed by host name; only removeIp adds entries, so getIp returns null for any
     * host it has not seen.
     */
    private Map<String, ResolveHost> resolveHostMap = new HashMap<>(0);
    /**
     * Lists read back from SharedPreferences; once a host is here, its list is returned without
     * checking the one-day age again.
     */
    private Map<String, List<String>> cachedHostIpsMap = new HashMap<>(0);
    /**
     * Consulted only when both the cache and a fresh lookup give no addresses.
     */
    private Map<String, List<String>> localHostIpsMap = new HashMap<>(0);
    private OkHttpClient okHttpClient;
    private Context context;
    private String version;
    private String appId;
    /**
     * Lifetime of a chosen ip in milliseconds; it stays 0 until setTtl is called, so an ip then
     * counts as expired as soon as the clock moves past the moment it was set.
     */
    private long ttl;


    /**
     * @param context      context
     * @param okHttpClient OkHttpClient
     * @param version      Httpdns的Rest Api的版本
     * @param appId        Httpdns的Rest Api的appid
     */
    public HttpDnsImpl(Context context, OkHttpClient okHttpClient, String version, String appId) {
        this.context = context;
        this.version = version;
        this.appId = appId;
        this.okHttpClient = okHttpClient;
    }

    @Override
    public String getIp(String host) {
        // 判断是否有要解析的host
        if (!resolveHostMap.containsKey(host)) {
            DnsLog.logInfo("getIpByHost: mResolveHostMap not contains host " + host);
            return null;
        }

        // 是否当前ip过期
        ResolveHost resolveHost = resolveHostMap.get(host);
        // An entry with no ip means the earlier lookup found nothing, so the lookup is tried again
        // here.
        if (TextUtils.isEmpty(resolveHost.ip)) {
            DnsLog.logInfo("getIpByHost: resolveHost ip is null");
            List<String> ips = getIpListByHost(host);
            if (ips != null && ips.size() > 0) {
                String ip = ips.get(0);
                resolveHost.ip = ip;
                resolveHost.expiredTime = System.currentTimeMillis() + ttl;
                return ip;
            }
        } else {
            // 是否过期
            DnsLog.logInfo("getIpByHost: resolveHost ip is" + resolveHost.toString());
            // Strictly later than expiredTime; an ip is still served in the exact millisecond it
            // expires.
            if (System.currentTimeMillis() > resolveHost.expiredTime) {
                DnsLog.logInfo("getIpByHost: expired " + resolveHost.toString());
                // Removing the entry makes removeIp take its new-host branch, which builds a fresh
                // entry and puts it back, so the get below finds it; its ip is null if no
                // addresses were found.
                resolveHostMap.remove(host);
                // 过期后重新解析
                removeIp(host);
                return resolveHostMap.get(host).ip;
            } else {
                DnsLog.logInfo("getIpByHost: resolveHost ip is not expired");
                return resolveHost.ip;
            }
        }

        // Reached only when the entry had no ip and the new lookup still found no addresses.
        return null;
    }

    /**
     * 获取解析的ip顺序列表
     *
     * @param host 域名
     * @return 该域名解析的ip顺序列表
     */
    private List<String> getIpListByHost(String host) {
        // The list returned is the same object stored in cachedHostIpsMap, so the in-place
        // rotation in removeIp and refreshIp also changes the cached order seen by later lookups.
        List<String> ips = getHostIpsByCache(host);
        DnsLog.logInfo("getIpByHost: getHostIpsByCache " + host + (ips == null ? " is null" : " not null"));
        if (ips == null || ips.isEmpty()) {
            // A new IpServer per call starts with a fresh retry counter and server rotation,
            // allowing up to 3 service requests for this lookup.
            IpServer ipServer = new IpServer(context, okHttpClient, version, appId, 3);
            ips = ipServer.getIpsByHost(host);
            DnsLog.logInfo("getIpByHost: mIpServer.getIpsByHost " + host + (ips == null ? " is null" : " not null"));
        }

        if (ips != null && ips.size() > 0) {
            DnsLog.logInfo("getIpByHost: get ip " + host + " : ip list is " + ips);
            return ips;
        } else {
            // Reached when the lookup list is null or empty.
            if (localHostIpsMap.containsKey(host)) {
                DnsLog.logInfo("getIpListByHost: mLocalHostIpsMap contains host " + host);
                return localHostIpsMap.get(host);
            }
        }
        return null;
    }

    /**
     * 获取域名对应的ip列表
     *
     * @param host 域名
     * @return 域名host对应的ip列表
     */
    private List<String> getHostIpsByCache(String host) {
        if (cachedHostIpsMap.containsKey(host)) {
            DnsLog.logInfo("getHostIpsByCache: mCachedHostIpsMap contains host " + host);
            return cachedHostIpsMap.get(host);
        } else {
            DnsLog.logInfo("getHostIpsByCache: mCachedHostIpsMap not contains host " + host);
            // IpServer stores this time on each usable reply; a missing key reads as 0, which
            // makes the age far above one day and returns null.
            long lastHostCacheTime = context.getSharedPreferences("pref_dns", Context.MODE_PRIVATE).getLong("host_ip_" + host + "_time", 0);
            // 缓存时间1天有效
            if (System.currentTimeMillis() - lastHostCacheTime > 86400000) {
                return null;
            }

            String cachedJson = context.getSharedPreferences("pref_dns", Context.MODE_PRIVATE).getString("host_ip_" + host, null);
            if (TextUtils.isEmpty(cachedJson)) {
                DnsLog.logInfo("getHostIpsByCache:cache host " + host + " ip list is null");
                return null;
            } else {
                DnsLog.logInfo("getHostIpsByCache:cache host " + host + " ip list is not null");
                // Only the first host entry's iplist is used; when the saved reply has no hosts,
                // the method falls through and returns null.
                HostIp resp = new Gson().fromJson(cachedJson, HostIp.class);
                if (resp.mHosts != null && resp.mHosts.size() > 0) {
                    cachedHostIpsMap.put(host, resp.mHosts.get(0).iplist);
                    return resp.mHosts.get(0).iplist;
                }
            }
        }
        return null;
    }

    @Override
    public void removeIp(String host) {
        // For an unseen host the entry is stored even when no address was found, so a later getIp
        // retries through its empty-ip branch.
        if (!resolveHostMap.containsKey(host)) {
            DnsLog.logInfo("addResolveHost: mResolveHostMap not contains host " + host);
            ResolveHost resolveHost = new ResolveHost();
            resolveHost.host = host;
            List<String> ips = getIpListByHost(host);
            DnsLog.logInfo("addResolveHost: if getIpListByHost " + host + " : ip list is " + ips);
            if (ips != null && ips.size() > 0) {
                resolveHost.ip = ips.get(0);
                resolveHost.expiredTime = System.currentTimeMillis() + ttl;
            }
            resolveHostMap.put(host, resolveHost);
        } else {
            ResolveHost resolveHost = resolveHostMap.get(host);
            DnsLog.logInfo("addResolveHost: resolveHost ip is " + resolveHost.toString());
            List<String> ips = getIpListByHost(host);
            DnsLog.logInfo("addResolveHost: else getIpListByHost " + host + " : ip list is " + ips);
            // An entry with no ip is left unchanged here.
            if (TextUtils.isEmpty(resolveHost.ip)) {
                // ignore
            } else {
                if (ips != null) {
                    String currentIp = ips.get(0);
                    // Rotation example: list [a, b, c] with current ip a becomes [b, c, a] and the
                    // ip becomes b; if the current ip is not at the head, the head is chosen
                    // without reordering.
                    if (TextUtils.equals(resolveHost.ip, currentIp)) {
                        ips.remove(0);
                        ips.add(resolveHost.ip);
                    }
                    resolveHost.ip = ips.get(0);
                    resolveHost.expiredTime = System.currentTimeMillis() + ttl;
                }
            }
        }
    }

    @Override
    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    @Override
    public String refreshIp(String host) {
        // Null for a host that removeIp never registered; the lookup still runs and its head is
        // returned, but nothing is stored.
        ResolveHost resolveHost = resolveHostMap.get(host);
        DnsLog.logInfo("changeResolveIp: resolveHost ip is " + resolveHost);
        List<String> ips = getIpListByHost(host);
        DnsLog.logInfo("changeResolveIp: else getIpListByHost " + host + " : ip list is " + ips);
        if (resolveHost == null || TextUtils.isEmpty(resolveHost.ip)) {
            // ignore
        } else {
            if (ips != null) {
                String currentIp = ips.get(0);
                if (TextUtils.equals(resolveHost.ip, currentIp)) {
                    ips.remove(0);
                    ips.add(resolveHost.ip);
                }
                resolveHost.ip = ips.get(0);
                resolveHost.expiredTime = System.currentTimeMillis() + ttl;
            }
        }

        // After rotation the head equals the entry's new ip, so the caller and the stored entry
        // agree.
        if (ips != null && !ips.isEmpty()) {
            return ips.get(0);
        } else {
            return null;
        }
    }

    /**
     * 解析域名bean对象
     */
    private class ResolveHost {
        // 域名
        String host;

        // 该域名排在第一位的ip
        String ip;

        // 该域名ip过期时间
        long expiredTime;

        @Override
        public String toString() {
            return "ResolveHost{" +
                    "host='" + host + '\'' +
                    ", ip='" + ip + '\'' +
                    ", expiredTime=" + expiredTime +
                    '}';
        }
    }
}
