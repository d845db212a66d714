/*
 * Resolves a host name by sending HTTP queries to a small set of DNS servers and then probing the
 * returned addresses to pick one. Servers are tried in order of their last measured latency. The
 * JSON reply is parsed for the matching host entry, and its addresses are checked in parallel. The
 * first address that passes is returned as a one-element list. Latencies are stored on the shared
 * DnsServer objects, so each call's timings set the order for later calls.
 */
package com.lorlanex.android.highavailable.dns;

import android.text.TextUtils;

import com.lorlanex.android.highavailable.connection.MyHostnameVerifier;
import com.lorlanex.android.highavailable.connection.MySSLSocketFactory;
import com.lorlanex.android.highavailable.log.HALog;
import com.lorlanex.android.highavailable.util.HashUtils;
import com.lorlanex.android.highavailable.util.HttpGet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanqiuDns implements Dns {

    /**
     * Only copies of this list are sorted, but the DnsServer objects and their latencies are
     * shared between calls.
     */
    private List<DnsServer> servers;

    public HuanqiuDns() {
        servers = new ArrayList<DnsServer>();

        // Each server address comes from a system property and falls back to the default written
        // here.
        servers.add(new DnsServer(System.getProperty("highavailable.dns.server1", "203.0.113.1:8080")));
        servers.add(new DnsServer(System.getProperty("highavailable.dns.server2", "203.0.113.2:8080")));
        servers.add(new DnsServer(System.getProperty("highavailable.dns.server3", "203.0.113.3:8080")));
        servers.add(new DnsServer(System.getProperty("highavailable.dns.server4", "203.0.113.4:8080")));

        // All servers start at latency zero and Collections.sort is stable, so until timings
        // differ this random order decides which server is asked first.
        Collections.shuffle(servers);
    }

    @Override
    public List<String> resolve(String hostname) {
        // 排序用副本，同时解析的其他域名仍在遍历共享的列表
        String response = queryServers(new ArrayList<DnsServer>(servers), hostname);
        // Null means every server failed.
        if (response == null) {
            return null;
        }

        // Null when the reply cannot be parsed, has no entry for this host, or that entry lists no
        // addresses.
        HostnameDetail hostDetail = parseHostnameDetail(hostname, response);
        if (hostDetail == null) {
            return null;
        }

        // Empty when no address passed its check before all checks ended, or when the wait was
        // interrupted.
        String ip = pickFastestAddress(hostDetail);
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        return Collections.singletonList(ip);
    }

    // 按响应耗时对DNS服务器排序，依次查询直到获得结果
    private String queryServers(List<DnsServer> servers, String hostname) {
        // Sorts by ascending latency: untried servers (0) come first, then measured ones, then
        // failed ones. Example: latencies 120, 9999999999 and 0 sort to 0, 120, 9999999999.
        Collections.sort(servers, new Comparator<DnsServer>() {
            @Override
            public int compare(DnsServer s1, DnsServer s2) {
                if (s1.getLatency() < s2.getLatency()) {
                    return -1;
                } else if (s1.getLatency() > s2.getLatency()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Servers are asked one at a time, and the first non-null reply is returned without its
        // content being checked.
        for (DnsServer server : servers) {
            String response = queryServer(server, hostname);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    private String queryServer(DnsServer server, String hostname) {
        HALog.i("HuanqiuDns", "begin query ip, server: " + server + ", " + hostname);
        // A plain HTTP GET to the host2allip path, with the timestamp, the host name and a hash of
        // both as parameters.
        String url = "http://" + server.getAddress() + "/host2allip";
        // Timestamp in whole seconds, used both as the _t parameter and inside the hashed string.
        String now = "" + (System.currentTimeMillis() / 1000);
        String auth = HashUtils.hash(hostname + "|" + now);
        try {
            long beginTime = System.currentTimeMillis();
            String response = HttpGet.builder().url(url).param("_t", now).param("_p", hostname).param("_auth", auth).build().request();
            // Latency covers the whole request, so a slow server moves back in the sort order.
            server.setLatency(System.currentTimeMillis() - beginTime);
            HALog.i("HuanqiuDns", "finish query ip: " + response);
            return response;
        } catch (IOException e) {
            // A failed server gets a latency far above any measured one, so later sorts put it
            // last; a later success resets it.
            server.setLatency(9999999999L);
            HALog.w("HuanqiuDns", "query ip with exception, " + e.getMessage());
        }
        return null;
    }

    private HostnameDetail parseHostnameDetail(String hostname, String response) {
        // The reply is expected to be an object whose hosts array holds entries with host, iplist
        // and an optional checkopt carrying check_url and check_val.
        if(TextUtils.isEmpty(hostname)||TextUtils.isEmpty(response)){
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("hosts")) {
                Object hostsObject = jsonObject.get("hosts");
                if (hostsObject instanceof JSONArray) {
                    JSONArray hostsArray = (JSONArray) hostsObject;
                    for (int i = 0; i < hostsArray.length(); i++) {
                        JSONObject hostObject = hostsArray.getJSONObject(i);
                        // A missing host field, like a missing iplist below, throws JSONException
                        // and ends the parse with null.
                        String host = hostObject.getString("host");
                        // Host names match without regard to case, and only the first matching
                        // entry is used.
                        if (hostname.equalsIgnoreCase(host)) {
                            List<String> ipList = new ArrayList<String>();
                            JSONArray ipListArray = hostObject.getJSONArray("iplist");
                            for (int j = 0; j < ipListArray.length(); j++) {
                                ipList.add(ipListArray.getString(j));
                            }
                            // An empty list ends the search here instead of trying later entries.
                            if (ipList.size() <= 0) {
                                return null;
                            }

                            // Check settings that are absent stay empty, and checkAddress then
                            // treats the address as usable without a request.
                            String checkUrl = "";
                            String checkVal = "";
                            if (hostObject.has("checkopt")) {
                                JSONObject checkOptObject = hostObject.getJSONObject("checkopt");
                                if (checkOptObject.has("check_url")) {
                                    checkUrl = checkOptObject.getString("check_url");
                                }
                                if (checkOptObject.has("check_val")) {
                                    checkVal = checkOptObject.getString("check_val");
                                }
                            }

                            return new HostnameDetail(host, ipList, checkUrl, checkVal);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 检测IP列表的里哪个IP的访问速度是最好的
    public String pickFastestAddress(HostnameDetail hostDetail) {
        final List<String> ipList = hostDetail.getIpList();
        if (ipList == null || ipList.size() == 0) {
            return null;
        }

        // One-element arrays let the anonymous tasks update these values; fastest stays at -1
        // until a check succeeds.
        final long[] fastest = new long[1];
        final String[] bestIp = new String[1];
        fastest[0] = -1;
        bestIp[0] = null;
        final Object lock = new Object();
        // 尚未完成检测的IP数量
        final int[] pending = new int[] {ipList.size()};

        // The caller holds lock while submitting, so tasks that finish early wait in their finally
        // block until wait below releases it. This means no notify can be lost between the loop
        // test and wait.
        synchronized (lock) {
            try {
                final String host = hostDetail.getHost();
                final String checkUrl = hostDetail.getCheckUrl();
                final String checkVal = hostDetail.getCheckValue();

                // A new pool is created for each call and checks up to three addresses at once.
                ExecutorService executor = Executors.newFixedThreadPool(3);
                for (int i = 0; i < ipList.size(); i++) {
                    final String ip = ipList.get(i);
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            long spendTime = -1;
                            try {
                                spendTime = checkAddress(host, ip, checkUrl, checkVal);
                                if (spendTime > 0) {
                                    // Example: times of 80 and then 50 ms leave bestIp at the 50
                                    // ms address. With no check settings every time is 1, so the
                                    // first to finish stays, because 1 < 1 is false.
                                    synchronized (fastest) {
                                        boolean isFastest = fastest[0] < 0 || spendTime < fastest[0];
                                        if (isFastest) {
                                            fastest[0] = spendTime;
                                            bestIp[0] = ip;
                                            // Each new best replaces the host's whole cache entry
                                            // with just that address, even after this method has
                                            // returned.
                                            CacheAddress.remove(host);
                                            CacheAddress.put(host, Collections.singletonList(ip));
                                        }
                                    }
                                }
                            } finally {
                                synchronized (lock) {
                                    pending[0]--;
                                    // Wakes the caller on a success, or when the last check ends,
                                    // so the caller does not wait forever when no address passes.
                                    if (spendTime > 0 || pending[0] == 0) {
                                        lock.notify();
                                    }
                                }
                            }
                        }
                    });
                }
                // 已提交的检测执行完后线程退出
                executor.shutdown();

                // The loop guards against spurious wakeups. It exits at the first success, so the
                // result is the fastest address seen so far, not necessarily the fastest of all.
                while (bestIp[0] == null && pending[0] > 0) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // On interrupt the method returns whatever bestIp holds, possibly null.
                e.printStackTrace();
            }
        }
        return bestIp[0];
    }

    // 检查IP是否可用，并且返回访问速度
    private long checkAddress(final String host, String ip, String checkUrl, String checkVal) {
        // -1 marks an unusable address; callers treat only positive values as success.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) {
            return -1;
        }
        // 没有检测配置时直接认为可用
        if (TextUtils.isEmpty(checkUrl) || TextUtils.isEmpty(checkVal)) {
            // 1 is the smallest positive time, so unchecked addresses tie and the first to finish
            // wins.
            return 1;
        }
        HALog.i("HuanqiuDns", String.format("begin check address available %s, %s, %s, %s", host, ip, checkUrl, checkVal));
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        // Only the first @IP@ placeholder in the check URL is replaced by the address.
        String url = checkUrl.replaceFirst("@IP@", ip);
        try {
            long spendTime = System.currentTimeMillis();
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read are each capped at two seconds, which bounds how long one check can
            // take.
            urlConnection.setConnectTimeout(2000);
            urlConnection.setReadTimeout(2000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            if (!TextUtils.isEmpty(ip)) {
                // The Host header carries the real name, since the URL may name the server by IP.
                urlConnection.setRequestProperty("Host", host);
                if (urlConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsConn = (HttpsURLConnection)urlConnection;
                    // For HTTPS, the verifier and the socket factory are built with the host name
                    // instead of the IP.
                    httpsConn.setHostnameVerifier(new MyHostnameVerifier(host));
                    httpsConn.setSSLSocketFactory(new MySSLSocketFactory(host));
                }
            }

            int responseCode = urlConnection.getResponseCode();
            // Any status other than 200 falls through to -1.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuilder builder = new StringBuilder();
                is = urlConnection.getInputStream();
                Reader reader = new InputStreamReader(is);
                int len = -1;
                char[] buffer = new char[1024];
                while ((len = reader.read(buffer)) != -1) {
                    builder.append(buffer, 0, len);
                }
                String body = builder.toString();
                spendTime = System.currentTimeMillis() - spendTime;

                HALog.i("HuanqiuDns", "got return message " + body);
                try{
                    // check_val is a regular expression that must match somewhere in the body.
                    Pattern r = Pattern.compile(checkVal);
                    Matcher m = r.matcher( body );
                    if( !m.find()) {
                        return -1;
                    }
                }catch (Exception e){
                    HALog.i("HuanqiuDns", "check address regex with exception, "+ e.getMessage());
                }

                HALog.i("HuanqiuDns", "got available address " + host + ", " + ip);
                // The elapsed time covers connecting, the request and reading the full body.
                return spendTime;
            }
        } catch(IOException e) {
            HALog.w("HuanqiuDns", "check address with exception: " + e.getMessage());
        } finally{
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return -1;
    }

    /**
     * A parsed host entry: the name as the server gave it, its address list, and the optional
     * check URL and expected-body pattern.
     */
    private static class HostnameDetail {
        private String host;
        private List<String> ipList;
        private String checkUrl, checkValue;
        public HostnameDetail(String host, List<String> ipList, String checkUrl, String checkValue) {
            this.host = host;
            this.ipList = ipList;
            this.checkUrl = checkUrl;
            this.checkValue = checkValue;
        }
        public String getHost() {
            return host;
        }
        public List<String> getIpList() {
            return ipList;
        }
        public String getCheckUrl() {
            return checkUrl;
        }
        public String getCheckValue() {
            return checkValue;
        }
    }

    /**
     * A server address and its last measured request time in milliseconds; zero means the server
     * has not been tried yet.
     */
    private static class DnsServer {

        private String address;
        private long latency;

        public DnsServer(String addr) {
            this.address = addr;
            this.latency = 0;
        }

        public String getAddress() {
            return address;
        }

        public long getLatency() {
            return latency;
        }

        public void setLatency(long time) {
            this.latency = time;
        }
    }
}
