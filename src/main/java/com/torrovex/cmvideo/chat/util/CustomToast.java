package com.torrovex.cmvideo.chat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The room's toast: shows a text or a string resource for about the given milliseconds (Android
 * has a short and a long toast; more than two seconds is the long one). A call from another
 * thread is posted to the main thread. showText and showToast are the same call under the names
 * their callers use.
 */
public class CustomToast {

    private static final int LONG_THRESHOLD_MS = 2000;
    private static Handler sMainHandler;

    public static void show(Context context, int resId, int durationMs) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), durationMs);
    }

    public static void show(final Context context, final CharSequence text, final int durationMs) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text,
                        durationMs > LONG_THRESHOLD_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            synchronized (CustomToast.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
            sMainHandler.post(r);
        }
    }

    public static void showText(Context context, CharSequence text, int durationMs) {
        show(context, text, durationMs);
    }

    public static void showToast(Context context, int resId, int durationMs) {
        show(context, resId, durationMs);
    }
}
