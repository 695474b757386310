/*
 * Stores preference edits without blocking the caller, and ignores a null editor.
 */
package com.torrovex.push.common.utils;

import android.content.SharedPreferences;

public final class SharePreferenceUtil {
    private SharePreferenceUtil() {
    }

    /** Writes the edits in the background. */
    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            // apply returns at once and reports no failure, unlike commit.
            editor.apply();
        }
    }
}
