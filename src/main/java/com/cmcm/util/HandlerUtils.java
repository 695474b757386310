package com.cmcm.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A handler of the main thread for a page's delayed work.
 */
public class HandlerUtils {
    public static Handler getHandler(Context context) {
        Looper looper = context != null ? context.getMainLooper() : Looper.getMainLooper();
        return new Handler(looper);
    }

    public static Handler createHandler(Context context) {
        return getHandler(context);
    }
}
