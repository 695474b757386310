package com.cmcm.util;

import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * The framework keeps the last text lines it measured in a static cache, which holds on to the
 * spans (and through them to views and activities). clear() empties that cache.
 */
public class TextLineCacheWorkaround {
    public static void clear() {
        try {
            Class<?> textLine = Class.forName("android.text.TextLine");
            Field cached = textLine.getDeclaredField("sCached");
            cached.setAccessible(true);
            Object array = cached.get(null);
            if (array instanceof Object[]) {
                Object[] lines = (Object[]) array;
                synchronized (array) {
                    for (int i = 0; i < lines.length; i++) {
                        lines[i] = null;
                    }
                }
            }
        } catch (Throwable ignored) {
            // not reachable on this system: nothing is held
        }
    }
}
