/*
 * Reads colors, strings and dimensions through the application context held by
 * ApplicationDelegate. Each call needs that context to be set already.
 */
package com.cm.common.util;

import android.content.Context;

import com.cm.common.runtime.ApplicationDelegate;

/**
 * The app's resources and sizes, from any place without a context.
 */
public class UIUtils {
    public static Context getContext() {
        return ApplicationDelegate.getContext();
    }

    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId, null);
    }

    public static int getColor2(int resId) {
        return getColor(resId);
    }

    public static String getString2(int resId) {
        return getContext().getString(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, so 28 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
