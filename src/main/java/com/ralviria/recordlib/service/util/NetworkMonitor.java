/*
 * Keeps the active network's info from the system's connectivity service in one static field.
 * Reads fill it on first use, networkConnected reads it again on each call, and the wifi, mobile
 * and 4G checks use whatever was last read. A null value covers no app context, no connectivity
 * service and no active network alike.
 */
package com.ralviria.recordlib.service.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cm.common.runtime.ApplicationDelegate;

/**
 * The network as the broadcast and playback code sees it, read again by updateNetwork().
 */
public class NetworkMonitor {
    /**
     * Volatile so that a value written by updateNetwork on one thread is seen by readers on other
     * threads.
     */
    private static volatile NetworkInfo sInfo;

    public static NetworkInfo getNetworkInfo() {
        // Only a null value triggers a read, so while there is no network every call asks the
        // system again.
        if (sInfo == null) {
            updateNetwork();
        }
        return sInfo;
    }

    public static void updateNetwork() {
        Context c = ApplicationDelegate.getContext();
        ConnectivityManager cm = c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        sInfo = cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean networkConnected() {
        // Reads afresh before answering, and this also refreshes what the other checks see.
        updateNetwork();
        return sInfo != null && sInfo.isConnected();
    }

    public static boolean wifiNetwork() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean mobileNetwork() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** A mobile network of 4G speed or better. */
    public static boolean isFastNetDataNetWork() {
        NetworkInfo info = getNetworkInfo();
        // mobileNetwork reads the same field again; info was already checked for null.
        if (info == null || !mobileNetwork()) {
            return false;
        }
        int sub = info.getSubtype();
        return sub == TelephonyManager.NETWORK_TYPE_LTE || sub == TelephonyManager.NETWORK_TYPE_NR;
    }
}
