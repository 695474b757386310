package com.cmcm.live.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * A new, mutable bitmap scaled by the factors (at least 1 px each way), so that it can be
     * blurred in place; null for a missing bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scaleX));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scaleY));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled == bitmap || !scaled.isMutable()) {
            scaled = scaled.copy(Bitmap.Config.ARGB_8888, true);
        }
        return scaled;
    }

    public static Bitmap scale(Bitmap bitmap, float scaleX, float scaleY) {
        return scaleBitmap(bitmap, scaleX, scaleY);
    }

    /** A mirror image, as a front camera's picture is shown. */
    public static Bitmap flipHorizontal(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
