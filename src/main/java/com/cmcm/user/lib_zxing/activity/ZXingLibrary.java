package com.cmcm.user.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the screen's size, which the scanner and the code images are sized from.
 */
public class ZXingLibrary {
    public static int screenWidth = 720;
    public static int screenHeight = 1280;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
