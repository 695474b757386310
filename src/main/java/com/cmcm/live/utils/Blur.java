/*
 * Copies the pixels into an int array, runs a horizontal then a vertical box blur twice through a
 * scratch array, and writes the result back into the bitmap. boxBlur keeps a running sum per
 * channel along each row or column. Because of that, each output pixel costs the same whatever the
 * radius.
 */
package com.cmcm.live.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in place (a mutable copy when it is not mutable) with two passes of a box blur of
 * the given radius, which comes close to a gaussian one.
 */
public final class Blur {
    private Blur() {
    }

    public static Bitmap blur(Bitmap bitmap, int radius) {
        // A null or recycled bitmap, or a radius below 1, comes back untouched.
        if (bitmap == null || bitmap.isRecycled() || radius < 1) {
            return bitmap;
        }
        if (!bitmap.isMutable()) {
            // The returned bitmap can then be a new copy, so callers must use the return value.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            // The vertical pass reads tmp and writes into pixels, so after each round the data is
            // back in pixels.
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
        return blur(bitmap, radius);
    }

    /** One box blur along rows (horizontal) or columns, from src into dst, edges clamped. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, g = 0, b = 0;
            // Seeds the window for position 0. Indexes below 0 clamp to the first pixel, so with r
            // = 1 the sum is 2·v0 + v1.
            for (int i = -r; i <= r; i++) {
                int p = src[index(line, clamp(i, len), w, horizontal)];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates each channel's mean. The window then slides by
                // dropping position i − r and adding i + r + 1, both clamped; for example, r = 1
                // and i = 0 drop v0 and add v2.
                dst[index(line, i, w, horizontal)] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[index(line, clamp(i - r, len), w, horizontal)];
                int in = src[index(line, clamp(i + r + 1, len), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
