package com.app.infoc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cms_cloud_config.CloudConfigExtra;

/**
 * Which of the apps that the cloud config names are installed, as bit masks for the reports' cpm
 * field: bit i of a mask is set when the i-th package of its list (comma separated, section
 * "infoc", keys "compet_pkgs" and "compet_pkgs_extra") is installed.
 */
public class CompetProductInfo {
    private static final CompetProductInfo sInstance = new CompetProductInfo();

    public static CompetProductInfo getInstance() {
        return sInstance;
    }

    public int getCompetitorMask() {
        return installedMask(CloudConfigExtra.getStringValue("infoc", "compet_pkgs", ""));
    }

    public int getExtraCompetitorMask() {
        return installedMask(CloudConfigExtra.getStringValue("infoc", "compet_pkgs_extra", ""));
    }

    private static int installedMask(String packages) {
        Context context = ApplicationDelegate.getContext();
        if (context == null || TextUtils.isEmpty(packages)) {
            return 0;
        }
        PackageManager pm = context.getPackageManager();
        String[] names = packages.split(",");
        int mask = 0;
        for (int i = 0; i < names.length && i < 31; i++) {
            try {
                pm.getPackageInfo(names[i].trim(), 0);
                mask |= 1 << i;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return mask;
    }
}
