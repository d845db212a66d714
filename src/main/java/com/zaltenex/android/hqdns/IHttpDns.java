/*
 * Contract for a resolver from host to IP, with a TTL, cached lookup, forced refresh and removal.
 */
package com.zaltenex.android.hqdns;

public interface IHttpDns {

    void setTtl(long ttl);

    String refreshIp(String host);

    String getIp(String host);

    void removeIp(String host);

}
