package com.cm.common.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cm.common.runtime.ApplicationDelegate;

/**
 * Converts dp to pixels and measures the screen. The calls without a context use the app's.
 */
public class DimenUtils {

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : ApplicationDelegate.getContext();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /** dp in pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /** sp in pixels (the text size that the user's font scale gives), rounded. */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(null, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static Point realSize(Context context) {
        Point p = new Point();
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display d = wm.getDefaultDisplay();
            d.getRealSize(p);
        } else {
            DisplayMetrics dm = metrics(context);
            p.set(dm.widthPixels, dm.heightPixels);
        }
        return p;
    }

    /** The whole screen's width, system bars included. */
    public static int getRealScreenWidth(Context context) {
        return realSize(context).x;
    }

    public static int getRealScreenHeight(Context context) {
        return realSize(context).y;
    }

    /** The height of the navigation bar, 0 when the system has none. */
    public static int getNavigationBarHeight(Context context) {
        Context c = context != null ? context : ApplicationDelegate.getContext();
        if (c == null) {
            return 0;
        }
        Resources res = c.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
