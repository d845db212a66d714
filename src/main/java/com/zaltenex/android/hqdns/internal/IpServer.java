/*
 * Collects IP addresses for a host from the system resolver and from an HTTP lookup service. The
 * service is reached over plain HTTP on port 8080 at one address from a fixed server list.
 * getIpsByHost calls both sources and joins their results, system addresses first. The service
 * request carries the API version, the app id, a Unix time in seconds and an MD5 hex digest of
 * "host|time". A usable reply is saved with its save time in SharedPreferences "pref_dns", where
 * HttpDnsImpl reads it back. Failed requests move to the next server until maxRetry attempts are
 * spent.
 */
package com.zaltenex.android.hqdns.internal;

import android.content.Context;

import com.zaltenex.android.hqdns.DnsLog;
import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HttpDns服务端请求结果解析类
 */
public class IpServer {
    /**
     * Can be replaced through the system property hqdns.servers as a comma-separated list; entries
     * are used as split, without trimming.
     */
    private final String[] SERVER_IPS = System.getProperty("hqdns.servers",
            "203.0.113.10,203.0.113.11,"
            + "203.0.113.12,203.0.113.13").split(",");

    /**
     * Starts at -1 so the first nextServerIp call returns index 0.
     */
    private int serverIndex = -1;
    private String version;
    private String appId;
    /**
     * Attempts since the last usable reply; it is reset only on success, so once it reaches
     * maxRetry, further calls on this instance return null at once.
     */
    private int retryCount;
    private int maxRetry;
    private OkHttpClient client;
    private Context context;

    /**
     * @param context  Context
     * @param client   okhttp3.OkHttpClient
     * @param version  Httpdns的Rest Api的版本
     * @param appId    Httpdns的Rest Api的appid
     * @param maxRetry 服务获取域名对应的ip列表数据重试次数
     */
    public IpServer(Context context, OkHttpClient client, String version, String appId, int maxRetry) {
        this.version = version;
        this.appId = appId;
        // Values below 1 are raised to 1, so at least one request is always tried.
        this.maxRetry = maxRetry >= 1 ? maxRetry : 1;
        this.client = client;
        this.context = context;
    }

    /**
     * 获取域名对应的ip列表
     *
     * @param host 域名地址
     * @return host对应的ip列表
     */
    private List<String> getSysDnsIps(String host) {
        List<String> ips = null;
        try {
            // Blocks on the system resolver and may return both IPv4 and IPv6 addresses; on
            // UnknownHostException the method returns null.
            InetAddress[] addresses = InetAddress.getAllByName(host);
            if (addresses != null && addresses.length > 0) {
                ips = new ArrayList<>(addresses.length);
                for (InetAddress address : addresses) {
                    ips.add(address.getHostAddress());
                }
            }
        } catch (UnknownHostException e) {
            DnsLog.logInfo("get sys dns ip error, " + e.getMessage());
        }
        return ips;
    }

    /**
     * 从服务器端获取域名对应的ip列表
     *
     * @param host 域名地址
     * @return host对应的ip列表
     */
    private List<String> getIpsFromServer(String host) {
        String ip = "";
        // Post-increment: with maxRetry 3, calls that see counts 0, 1 and 2 send requests to
        // servers 0, 1 and 2, and the fourth call sees 3 and returns null.
        if (retryCount++ < maxRetry) {
            ip = nextServerIp();
        } else {
            return null;
        }

        List<String> ips = null;
        String t = String.valueOf(System.currentTimeMillis() / 1000L);
        // Gives 32 lowercase hex characters, or null if MD5 is unavailable.
        String auth = md5(host + "|" + t);
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("http")
                .host(ip)
                .port(8080)
                .addPathSegment("host2allip")
                .addQueryParameter("_v", version)
                .addQueryParameter("_t", t)
                .addQueryParameter("_appid", appId)
                .addQueryParameter("_p", host)
                .addQueryParameter("_auth", auth)
                .build();
        Request request = new Request.Builder()
                .url(httpUrl)
                .get().build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                DnsLog.logInfo("get " + host + " ips from server successful");
                ResponseBody body = response.body();
                String respStr = body.string();
                HostIp resp = new Gson().fromJson(respStr, HostIp.class);
                // A successful reply with no hosts leaves ips null, with no retry and no counter
                // reset.
                if (resp != null && resp.mHosts != null && resp.mHosts.size() > 0) {
                    retryCount = 0;
                    // 域名数据有效
                    context.getSharedPreferences("pref_dns", Context.MODE_PRIVATE).edit().putString("host_ip_" + host, respStr).apply();
                    context.getSharedPreferences("pref_dns", Context.MODE_PRIVATE).edit().putLong("host_ip_" + host + "_time", System.currentTimeMillis()).apply();
                    ips = resp.mHosts.get(0).iplist;
                }
            } else {
                response.close();
                // Each retry is a nested call, so recursion depth is bounded by maxRetry.
                ips = getIpsFromServer(host);
            }
        } catch (Exception e) {
            DnsLog.logInfo("get " + host + " ips from server error " + e.getMessage());
            DnsLog.logError(e);
            ips = getIpsFromServer(host);
        }
        return ips;
    }

    /**
     * 获取域名对应的ip列表
     *
     * @param host 域名地址
     * @return host对应的ip列表
     */
    public List<String> getIpsByHost(String host) {
        List<String> ips = new ArrayList<>(0);
        List<String> sysIps = getSysDnsIps(host);
        // The service is queried even when the system resolver already returned addresses.
        List<String> httpDnsIps = getIpsFromServer(host);

        if (sysIps != null) {
            ips.addAll(sysIps);
        }
        if (httpDnsIps != null) {
            ips.addAll(httpDnsIps);
        }

        // Never null but may be empty, and an address found by both sources appears twice.
        return ips;
    }

    /**
     * 获取下次服务器地址
     *
     * @return 下次Dns服务器地址
     */
    private String nextServerIp() {
        serverIndex++;
        // Wraps round, so with four servers the indexes run 0, 1, 2, 3, 0.
        serverIndex %= SERVER_IPS.length;
        return SERVER_IPS[serverIndex];
    }

    private static String md5(String string) {
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException err) {
            return null;
        }
        return bytesToHex(hash);
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking maps the signed byte to 0–255; values below 16 get a leading zero so each
            // byte gives two characters, for example 0x0A gives "0a".
            int c = b & 0xFF;
            if (c < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(c));
        }
        return sb.toString();
    }

}
