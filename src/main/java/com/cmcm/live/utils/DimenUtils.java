/*
 * Pixel and density conversions, plus screen, status-bar and window measurements. The static
 * initializer captures the application's DisplayMetrics and WindowManager when the class loads, so
 * the application object must already be available by then. Screen width and height are measured
 * once and cached, and the width is re-measured when the orientation changes. setCustomHeight and
 * setCustomWidth override the sizes reported by getHeightOrDefault and getWidthOrDefault.
 */
package com.cmcm.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cm.common.device.DeviceUtils;
import com.cm.common.runtime.ApplicationDelegate;

import java.lang.reflect.Field;

public class DimenUtils {

    /**
     * Caller-set sizes in px, where 0 means unset and the measured screen size is used instead.
     */
    private static int customHeight;
    private static int customWidth;

    private static DisplayMetrics displayMetrics;
    private static WindowManager windowManager;
    /**
     * -1 means not measured yet. The width remembers the orientation it was measured in, but the
     * height has no such key and keeps its first value across rotations.
     */
    private static int cachedScreenWidth = -1;
    private static int cachedScreenHeight = -1;
    private static int cachedScreenWidthOrientation = -1;

    static {
        displayMetrics =  ApplicationDelegate.getApplication().getResources().getDisplayMetrics();
        windowManager = (WindowManager) ApplicationDelegate.getApplication().getSystemService(Context.WINDOW_SERVICE);
    }

    /* dp转px */
    public static int dpToPx(float dp) {
        // Adds 0.5 before truncating so the result rounds to nearest: at density 1.5, 1.5 dp gives
        // 2.25 → 2 and 3 dp gives 4.5 → 5. The sp and reverse conversions truncate instead.
        return (int) (convertDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /* sp转px */
    public static int spToPx(float sp) {
        return (int) convertDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }

    /* px转dp */
    public static int pxToDp(float px) {
        return (int) convertDimension(TYPE_PX_TO_DP, px, displayMetrics);
    }

    /* px转sp */
    public static int pxToSp(float px) {
        return (int) convertDimension(TYPE_PX_TO_SP, px, displayMetrics);
    }

    /**
     * Private codes for the px-to-dp and px-to-sp conversions, understood only by
     * convertDimension.
     */
    private static final int TYPE_PX_TO_DP = 6;
    private static final int TYPE_PX_TO_SP = 7;

    /**
     * dp/sp单位转换
     * 参考: android.util.TypedValue.applyDimension(int, float, DisplayMetrics)
     *
     * @param unit        dp/sp, 或 px转dp/px转sp
     * @param value       要转换的值
     * @param displayNetx DisplayMetrics
     * @return 转换结果
     */
    private static float convertDimension(int unit, float value, DisplayMetrics displayNetx) {
        // dp and sp go through the platform's applyDimension, the two private codes divide by
        // density or scaledDensity, and any other unit returns 0.
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_DIP:
            case TypedValue.COMPLEX_UNIT_SP:
                return TypedValue.applyDimension(unit, value, displayNetx);
            case TYPE_PX_TO_DP:
                return value / displayNetx.density;
            case TYPE_PX_TO_SP:
                return value / displayNetx.scaledDensity;
            default:
                return 0f;
        }
    }

    public static void setViewHeight(View view, int height) {
        // Writes into the view's existing layout params and reapplies them so the change takes
        // effect; a view without params is left untouched. view must not be null.
        ViewGroup.LayoutParams param = view.getLayoutParams();
        if (param == null) {
            return;
        }
        // -3 leaves the current height unchanged
        if (height != -3) {
            param.height = height;
        }

        view.setLayoutParams(param);
    }

    /**
     * 状态栏 高度
     */
    public static int getStatusBarHeight(){
        // Returns 0 when the global force_fsg_nav_bar setting is non-zero. Otherwise it reads the
        // status_bar_height id from the internal dimen class by reflection and resolves it in
        // pixels. Any reflection failure is printed and yields 0.
        if(Settings.Global.getInt(ApplicationDelegate.getApplication().getContentResolver(), "force_fsg_nav_bar", 0) != 0){
            return 0;
        }

        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = ApplicationDelegate.getApplication().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /* 获取屏幕宽度 */
    public static int getScreenWidth() {
        try {
            // Re-measures the default display when nothing is cached or the orientation differs
            // from the cached one, so a rotation yields the new width. On any exception it returns
            // DisplayMetrics.widthPixels without caching.
            int orientation = ApplicationDelegate.getApplication().getResources().getConfiguration().orientation;
            if (cachedScreenWidth < 0 || cachedScreenWidthOrientation != orientation) {
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                cachedScreenWidth = size.x;
                cachedScreenWidthOrientation = orientation;
            }
            return cachedScreenWidth;
        } catch (Exception e) {
            return displayMetrics.widthPixels;
        }
    }

    /* 获取屏幕高度 */
    public static int getScreenHeight() {
        try {
            // Measured once and never refreshed, so after a rotation it still returns the height
            // from the first measurement.
            if (cachedScreenHeight < 0) {
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                cachedScreenHeight = size.y;
            }
            return cachedScreenHeight;
        } catch (Exception e) {
            return displayMetrics.heightPixels;
        }
    }

    /* 从给定的Context获取屏幕宽度 */
    public static int getScreenWidthFromContext(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度减去可见区域顶部
     */
    public static int getStatusBarHeightOfActivity(Activity context) {
        int statusBarHeight = 0;

        int vTotalHeight = displayMetrics.heightPixels; // 总屏幕高度

        // Example: heightPixels 1920 with a visible frame top of 72 gives 1848.
        Rect rect = new Rect();
        context.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        statusBarHeight = vTotalHeight - rect.top; // 减去状态栏高度

        return statusBarHeight;
    }

    /**
     * 屏幕高度减去状态栏高度
     */
    public static int getNavigationBarHeight() {
        int navigationBarHeight = 0;

        int statusBarHeight = 0;
        // Example: heightPixels 1920 and a 72 px status bar give 1848; when getStatusBarHeight
        // returns 0, the full height is returned.
        int vTotalHeight = displayMetrics.heightPixels;
        statusBarHeight = getStatusBarHeight(); // 状态栏高度
        navigationBarHeight = vTotalHeight - statusBarHeight; // 减去状态栏高度

        return navigationBarHeight;
    }

    /**
     * 获取标题栏高度
     */
    public static int getActionButtonMinHeight(Context context) {
        try {
            // The vendor dimension is read by reflection only when this DeviceUtils check passes;
            // every other device, and any failure, returns 0.
            if (DeviceUtils.isMeizu()){
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("mz_action_button_min_height");
                int x = Integer.parseInt(field.get(obj).toString());
                return context.getResources().getDimensionPixelSize(x);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    public static Bitmap blurBitmap(Bitmap bitmap){
        // Returns null for a null, recycled or zero-sized bitmap. When a quarter of each side is
        // still at least 1 px, it blurs the 25% scaled bitmap and returns it; e.g. 400x200 becomes
        // 100x50. Smaller bitmaps, such as 3x10, are blurred at full size, and Blur's result is
        // returned.
        if(bitmap == null || bitmap.isRecycled() || (bitmap.getWidth() <= 0 || bitmap.getHeight() <=0)){
            return null;
        }
        if((int)(bitmap.getWidth() * 0.25) > 0 && (int)(bitmap.getHeight() * 0.25) > 0){
            Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap, 0.25f, 0.25f);
            Blur.blur(scaledBitmap, 2);

            return scaledBitmap;
        }

        bitmap = Blur.blur(bitmap, 2);

        return bitmap;
    }

    public static void setCustomHeight(int i) {
        // Negative values are stored as their absolute value; passing 0 clears the override.
        customHeight = Math.abs(i);
    }
    public static void setCustomWidth(int i) {
        customWidth = Math.abs(i);
    }

    public static int getHeightOrDefault() {
        if (customHeight == 0) {
            return getScreenHeight();
        }
        return customHeight;
    }

    public static int getWidthOrDefault() {
        if (customWidth == 0) {
            return getScreenWidth();
        }
        return customWidth;
    }

    public static boolean isPortrait() {
        return ApplicationDelegate.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
