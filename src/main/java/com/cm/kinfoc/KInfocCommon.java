package com.cm.kinfoc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The report channel's switches: reports are sent only after the user agreed to the privacy
 * terms (a forced row is sent all the same).
 */
public class KInfocCommon {
    private static volatile boolean sPrivacyAuthorized = false;

    public static void setPrivacyAuthorized(boolean authorized) {
        sPrivacyAuthorized = authorized;
    }

    public static boolean isPrivacyAuthorized() {
        return sPrivacyAuthorized;
    }

    /** The network in use: 0 none, 1 Wi-Fi, 2 mobile, 3 another kind. */
    public static int getNetType(Context context) {
        if (!isNetworkAvailable(context)) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int type = cm.getActiveNetworkInfo().getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return type == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
