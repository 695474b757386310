package com.cmcm.letter.view.gallery.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The gallery's status bar: see-through over the picture, darkened as the page behind turns black.
 */
public class StatusBarUtil {

    /** Lays the activity out under a transparent status bar. */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Colours the status bar black with the given alpha (0 clear, 255 opaque). */
    public static void setStatusBarAlpha(Activity activity, int alpha) {
        int value = Math.max(0, Math.min(alpha, 255));
        activity.getWindow().setStatusBarColor(Color.argb(value, 0, 0, 0));
    }
}
