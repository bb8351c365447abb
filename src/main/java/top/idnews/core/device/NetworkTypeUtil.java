/*
 * Maps the active connection to a single number for the environment report. A missing permission,
 * no network or a disconnected one gives 0. Wi-Fi gives 1, and any non-mobile transport other than
 * Wi-Fi gives 6. Mobile networks are then sorted by their radio subtype.
 */
package top.idnews.core.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network type reported with the app environment: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G,
 * 6 another mobile or other network.
 */
public class NetworkTypeUtil {

    public static int getNetworkType(Context context) {
        NetworkInfo info;
        try {
            // Without the network-state permission the call throws SecurityException, and the
            // answer is then 0 rather than a crash.
            info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (SecurityException e) {
            return 0;
        }
        // A network that exists but is only connecting also counts as none.
        if (info == null || !info.isConnected())
            return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return 1;
        // Ethernet, Bluetooth, VPN and other non-mobile transports all fall here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE)
            return 6;
        // For example, TYPE_MOBILE with subtype NETWORK_TYPE_HSPAP gives 3, and NETWORK_TYPE_LTE
        // gives 4.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, mobile service carried over Wi-Fi, is counted with LTE as 4.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            // Unknown and future subtypes give 6, the same as other networks.
            default:
                return 6;
        }
    }
}
