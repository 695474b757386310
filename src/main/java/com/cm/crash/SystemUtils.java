package com.cm.crash;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

/**
 * Facts of the device for the crash and log reports.
 */
public class SystemUtils {
    /** The device's Android id, "" when unknown. */
    public static String getDeviceId(Application app) {
        if (app == null) {
            return "";
        }
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The package of the home screen app, "" when none is set. */
    public static String getLauncherName(Application app) {
        if (app == null) {
            return "";
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = app.getPackageManager().resolveActivity(home, 0);
        return info == null || info.activityInfo == null ? "" : info.activityInfo.packageName;
    }
}
