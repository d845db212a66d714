/*
 * Reads the active connection from ConnectivityManager and reduces it to one of four coarse Type
 * values. getNetworkType and isConnected both count a missing active network, or any state other
 * than CONNECTED, as offline. Only a connected network reaches getNetworkTypeFromInfo. That method
 * returns WIFI for Wi-Fi and classifies every other connection by its telephony subtype.
 */
package com.lorsato.phone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Network {

    /**
     * typeName is the label kept for each connection type.
     */
    public enum Type {

        G2("2G"),
        G3("3G"),
        WIFI("WIFI"),
        NO_NET("NO_NET");

        public String typeName;

        Type(String name) {
            this.typeName = name;
        }

    }

    /**
     * Checks the Network type.
     *
     * @param context The application context.
     * @return The detected network type.
     */
    public static Type getNetworkType(Context context) {
        // The NO_NET default is what a null or disconnected network returns.
        Type networkType = Type.NO_NET;
        NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            networkType = getNetworkTypeFromInfo(networkInfo);
        }
        return networkType;
    }

    /**
     * 判断当前网络是否连通
     * @param context Context
     * @return boolean
     */
    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Looked up again on every call rather than cached; the cast relies on CONNECTIVITY_SERVICE
     * returning a ConnectivityManager.
     */
    private static ConnectivityManager getConnectivityManager(Context context) {
        return  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Detect the type of the network.
     * <ul>
     * <li>2G -- GPRS, EDGE</li>
     * <li>3G -- all other mobile network types</li>
     * </ul>
     *
     * @param networkInfo The network info.
     * @return The network type.
     */
    private static Type getNetworkTypeFromInfo(NetworkInfo networkInfo) {
        Type networkType = Type.NO_NET;

        // Every type other than TYPE_WIFI, including connections that are not mobile, falls
        // through to the subtype switch.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = Type.WIFI;
        } else {
            // Example: NETWORK_TYPE_EDGE gives G2, NETWORK_TYPE_LTE gives G3, and any subtype not
            // listed also reaches G3 through the default branch.
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    networkType = Type.G2;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = Type.G3;
                    break;
                // NETWORK_TYPE_UNKNOWN is the only subtype mapped to NO_NET, so a connected
                // network with an unknown subtype still reports NO_NET.
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    networkType = Type.NO_NET;
                    break;
                default:
                    networkType = Type.G3;
            }
        }
        return networkType;
    }
}
