package com.keniu.security.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The base of the app's dialogs: it shows only while its activity is alive (so a dialog of a
 * closing page never leaks its window), sets up its window in one place, and tells the live
 * room's dialog manager whether it is on screen.
 */
public class MemoryDialog extends Dialog {

    /** Opens a web page that a dialog's button points at. */
    public interface OpenH5BtnCallBack {
        void onOpenH5(String url);
    }

    private boolean mAdded = false;

    public MemoryDialog(Context context) {
        super(context);
    }

    public MemoryDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAvailable(Activity activity) {
        return isActivityAlive(activity);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            Context base = ((android.content.ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }

    /**
     * Shows the dialog unless its activity is finishing or gone.
     */
    @Override
    public void show() {
        Activity activity = activityOf(getContext());
        if (activity != null && !isActivityAlive(activity)) {
            return;
        }
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * A transparent window, as wide as the screen, in the middle.
     */
    public void initWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public void initDialog() {
        initWindow();
    }

    public void prepare() {
        initWindow();
    }

    public void applyWindowStyle() {
        initWindow();
    }

    public void applyDialogStyle() {
        initWindow();
    }

    public void applyDefaultStyle() {
        initWindow();
    }

    public void markAdded() {
        mAdded = true;
    }

    public void markRemoved() {
        mAdded = false;
    }

    public boolean isAdded() {
        return mAdded;
    }

    /**
     * Whether the live room's bottom entries come back when this dialog goes.
     */
    public boolean shouldShowBottomEntry() {
        return true;
    }
}
