/*
 * Reads the active network from ConnectivityManager and reduces it to one of four Type values;
 * only a network whose state is CONNECTED counts, and mobile networks are classed by their
 * TelephonyManager subtype. NetworkWatcher uses isNetworkConnected and getNetworkType just to tell
 * WIFI from other connections.
 */
package com.zaltenex.im;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 管理网络环境的工具类
 *
 */
public class NetworkUtils {

    /**
     * 获取网络类型
     *
     * @param context App上下文环境
     * @return 网络类型 @see {@link Type}
     */
    public static Type getNetworkType(Context context) {
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
        // Same test as isNetworkConnected: no active network, or one still connecting or
        // disconnected, gives NO_NET.
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            return getNetworkTypeOf(info);
        }

        return Type.NO_NET;
    }

    /**
     * 检查网络是否连接
     *
     * @param context App上下文环境
     * @return true已连接, false未连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 获取连接管理器
     *
     * @param context App上下文环境
     * @return ConnectivityManager
     */
    private static ConnectivityManager getConnectivityManager(Context context) {
        // context must be non-null; the system service is cast to ConnectivityManager.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 根据网络信息，获取网络类型
     *
     * @param info 网络信息
     * @return 网络类型
     */
    private static Type getNetworkTypeOf(NetworkInfo info) {
        Type type;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            //WIFI
            type = Type.WIFI;
        } else {
            // For example GPRS maps to G2, HSPA and LTE map to G3, and any subtype not listed
            // falls to the default of G3.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    type = Type.G2;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    type = Type.G3;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = Type.G3;
                    break;
                // A connected network of unknown subtype gives NO_NET, so getNetworkType can
                // return NO_NET while isNetworkConnected returns true.
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    type = Type.NO_NET;
                    break;
                default:
                    type = Type.G3;
                    break;
            }
        }
        return type;
    }

    /**
     * 网络类型
     */
    public enum Type {
        G2("2G"),
        G3("3G"),
        WIFI("WIFI"),
        NO_NET("NO_NET");

        public String label;

        Type(String label) {
            this.label = label;
        }
    }
}
