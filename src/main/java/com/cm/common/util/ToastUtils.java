/*
 * Turns text or a string resource into a toast and shows it on the main thread, from any calling
 * thread. Every show variant ends in show(Context, String, int). That method drops a null context
 * or empty text, switches to the application context and posts to MainThreadHandler. The resource
 * variants first drop resId 0 and resolve the string. makeText and makeToast only build a toast,
 * which the caller shows.
 */
package com.cm.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cm.common.run.MainThreadHandler;

/**
 * Shows a toast from any thread; an empty text or a missing context shows nothing.
 */
public class ToastUtils {

    public static void show(final Context context, final String text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Uses the application context so the posted runnable does not hold the caller's context,
        // which may be an activity, until it runs.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, duration).show();
            }
        });
    }

    public static void show(Context context, int resId, int duration) {
        showResource(context, resId, duration);
    }

    /**
     * A toast made on the main looper, for the caller to show.
     */
    public static Toast makeText(Context context, String text, int duration) {
        // Builds the toast on the calling thread. Unlike show, it checks neither context nor text,
        // so context must not be null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return Toast.makeText(app, text, duration);
    }

    public static Toast makeToast(Context context, String text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast makeToast(Context context, int resId) {
        return makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        showResource(context, resId, duration);
    }

    public static void showResource(Context context, int resId, int duration) {
        // A resource id of 0 never names a resource, so it is skipped rather than passed to
        // getString.
        if (context == null || resId == 0) {
            return;
        }
        show(context, context.getString(resId), duration);
    }
}
