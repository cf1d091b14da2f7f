/*
 * Reads the active network from the connectivity service and maps a connectivity type and mobile
 * subtype to a coarse NETWORK_TYPE. getNetworkInfo returns null when there is no service or no
 * active network. getType never returns NO_NETWORK, so a caller has to pick that value itself when
 * the info is null.
 */
package com.Renrivo.android.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state helper: the active network and its kind.
 */
public class NetworkUtils {

    public enum NETWORK_TYPE {
        NO_NETWORK, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE, ETHERNET, OTHER
    }

    /**
     * Callers must check for null before using the result.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Takes the values of NetworkInfo's getType and getSubtype. For example, TYPE_MOBILE with
     * NETWORK_TYPE_LTE gives MOBILE_4G, TYPE_MOBILE with an unlisted subtype gives MOBILE, and
     * TYPE_WIFI gives WIFI whatever the subtype.
     */
    public static NETWORK_TYPE getType(int type, int subtype) {
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_TYPE.ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                // The subtype matters only for mobile connections.
                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NETWORK_TYPE.MOBILE_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return NETWORK_TYPE.MOBILE_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NETWORK_TYPE.MOBILE_4G;
                    // Any subtype not listed above, such as NETWORK_TYPE_UNKNOWN, lands here as
                    // plain MOBILE.
                    default:
                        return NETWORK_TYPE.MOBILE;
                }
            // Any other connectivity type, such as Bluetooth or VPN, maps to OTHER.
            default:
                return NETWORK_TYPE.OTHER;
        }
    }
}
