/*
 * Checks host names in the background on a pool of ten threads, one task per name. Each task tries
 * the system resolver and marks the name in DirtyHost when that throws UnknownHostException. It
 * then forces a provider lookup through DnsManager either way, which fills CacheAddress whenever
 * the provider returns usable addresses.
 */
package com.lorlanex.android.highavailable.dns;

import com.lorlanex.android.highavailable.log.HALog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 检测域名能否被系统DNS解析，无法解析则认定该域名为脏域名，并通过httpdns解析该域名
 */
public class HostnameChecker {

    private ExecutorService executor;

    public HostnameChecker() {
        executor = Executors.newFixedThreadPool(10);
    }

    public void checkHostnames(Collection<String > hostnames) {
        for (String hostname : hostnames) {
            executor.submit(new CheckTask(hostname));
        }
    }

    private static class CheckTask implements Runnable {

        private String hostname;

        public CheckTask(String hostname) {
            this.hostname = hostname;
        }

        @Override
        public void run() {
            try {
                try {
                    InetAddress address = InetAddress.getByName(hostname);
                    HALog.i("HostnameChecker", "got system dns address: " + address.toString());
                } catch (UnknownHostException e) {
                    HALog.w("HostnameChecker", "UnknownHostException: " + hostname);
                    DirtyHost.add(hostname);
                }

                // Runs even when the system lookup succeeded; a name that is already cached
                // returns without a query.
                DnsManager.resolveAddresses(hostname, true);
            } catch (Exception e) {
                HALog.w("HostnameChecker", "check hostname with exception " + e.getMessage());
            }
        }
    }
}
