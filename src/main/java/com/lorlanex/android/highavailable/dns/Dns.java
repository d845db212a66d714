/*
 * Contract for turning a host name into a list of address strings.
 */
package com.lorlanex.android.highavailable.dns;

import java.util.List;

public interface Dns {

    /**
     * 根据域名，DNS解析获得该域名的IP地址
     */
    List<String> resolve(String hostname);
}
