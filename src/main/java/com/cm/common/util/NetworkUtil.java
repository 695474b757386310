/*
 * Reports whether the device has a connected network, which kind it is, and which DNS servers it
 * uses, by asking the system ConnectivityManager about the active network. Methods that take a
 * context fall back to the application context from ApplicationDelegate when given null. With
 * neither context available, they report no connection. isAvailable and isNetworkAvailable run the
 * same test as isConnected.
 */
package com.cm.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import com.cm.common.runtime.ApplicationDelegate;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of the device's network.
 */
public class NetworkUtil {
    /**
     * These are this class's own codes, not the ConnectivityManager type constants; getNetworkType
     * maps onto them.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;

    /**
     * Returns null when there is no context, no connectivity service or no active network. Every
     * caller treats null as not connected.
     */
    private static NetworkInfo activeInfo(Context context) {
        Context c = context != null ? context : ApplicationDelegate.getContext();
        if (c == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isConnected(null);
    }

    public static boolean isAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /** TYPE_WIFI, TYPE_MOBILE (any other connected network) or TYPE_NONE. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Any connected type other than Wi-Fi, for example Ethernet, is reported as TYPE_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    /** The DNS servers of the active network, as text. */
    public static String getDnsServers() {
        Context c = ApplicationDelegate.getContext();
        List<String> list = new ArrayList<>();
        if (c != null) {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm == null ? null : cm.getActiveNetwork();
            LinkProperties lp = network == null ? null : cm.getLinkProperties(network);
            if (lp != null) {
                for (InetAddress a : lp.getDnsServers()) {
                    list.add(a.getHostAddress());
                }
            }
        }
        return android.text.TextUtils.join(",", list);
    }
}
