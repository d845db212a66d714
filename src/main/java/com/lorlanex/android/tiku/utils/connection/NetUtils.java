/*
 * Tells whether the device has a network connection, asking the DNS library's network helper.
 */
package com.lorlanex.android.tiku.utils.connection;

import android.content.Context;

import com.zaltenex.android.hqdns.utils.DnsNetworkUtils;

public class NetUtils {

    public static boolean isNetConnected(Context context) {
        return DnsNetworkUtils.isNetworkConnected(context);
    }
}
