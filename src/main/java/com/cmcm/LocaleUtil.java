package com.cmcm;

import android.content.Context;
import android.os.Build;

import com.cm.common.runtime.ApplicationDelegate;

import java.util.Locale;

/**
 * The locale the app shows its texts in: the app's configuration's, else the system's.
 */
public class LocaleUtil {
    public static Locale getLocale() {
        Context context = ApplicationDelegate.getContext();
        if (context != null) {
            android.content.res.Configuration conf = context.getResources().getConfiguration();
            Locale l = Build.VERSION.SDK_INT >= 24 ? conf.getLocales().get(0) : conf.locale;
            if (l != null) {
                return l;
            }
        }
        return Locale.getDefault();
    }
}
