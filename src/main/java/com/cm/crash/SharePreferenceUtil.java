package com.cm.crash;

import android.content.SharedPreferences;

/**
 * Commits an editor's writes without waiting for the disk.
 */
public class SharePreferenceUtil {
    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
