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

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
