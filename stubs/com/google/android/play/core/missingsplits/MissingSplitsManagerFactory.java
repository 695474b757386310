// Stand-in for Play Core's MissingSplitsManagerFactory (com.google.android.play.core.missingsplits).
// The check runs on Android's own API: an app that marks its splits as required (the manifest's
// "com.android.vending.splits.required" meta-data) misses them when no split APK is installed.
package com.google.android.play.core.missingsplits;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class MissingSplitsManagerFactory {
    private MissingSplitsManagerFactory() {
    }

    public static MissingSplitsManager create(final Context context) {
        return new MissingSplitsManager() {
            @Override
            public boolean isMissingRequiredSplits() {
                try {
                    ApplicationInfo info = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    boolean required = info.metaData != null
                            && info.metaData.getBoolean("com.android.vending.splits.required", false);
                    return required && (info.splitSourceDirs == null || info.splitSourceDirs.length == 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
