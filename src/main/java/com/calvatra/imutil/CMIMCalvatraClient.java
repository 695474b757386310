package com.calvatra.imutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.cm.common.runtime.ApplicationDelegate;

/**
 * The switches of the CMIM client that the test screen sets: its debug mode and whether it
 * carries private and group messages. They are kept across starts.
 */
public class CMIMCalvatraClient {

    private static final String PREFS = "cmim_client";
    private static final CMIMCalvatraClient sInstance = new CMIMCalvatraClient();

    private CMIMCalvatraClient() {
    }

    public static CMIMCalvatraClient sharedInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return ApplicationDelegate.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isDebugMode() {
        return prefs().getBoolean("debug", false);
    }

    public void setDebugEnableState(boolean enabled) {
        prefs().edit().putBoolean("debug", enabled).apply();
    }

    public boolean isPrivateEnabled() {
        return prefs().getBoolean("private", true);
    }

    public void setPrivateEnableState(boolean enabled) {
        prefs().edit().putBoolean("private", enabled).apply();
    }

    public boolean isGroupEnabled() {
        return prefs().getBoolean("group", true);
    }

    public void setGroupEnableState(boolean enabled) {
        prefs().edit().putBoolean("group", enabled).apply();
    }
}
