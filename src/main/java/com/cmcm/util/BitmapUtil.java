package com.cmcm.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Pictures of the live screen: the video frame with the screen's own views drawn over it.
 */
public class BitmapUtil {
    private static final BitmapUtil sInstance = new BitmapUtil();

    public static BitmapUtil getInstance() {
        return sInstance;
    }

    /**
     * The overlay's size times scale, with the frame stretched over all of it and the overlay on
     * top; null when either picture is missing or the size comes out empty.
     */
    public static Bitmap merge(Bitmap frame, Bitmap overlay, float scale) {
        if (frame == null || overlay == null) {
            return null;
        }
        int width = Math.round(overlay.getWidth() * scale);
        int height = Math.round(overlay.getHeight() * scale);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(frame, null, dst, paint);
        canvas.drawBitmap(overlay, null, dst, paint);
        return result;
    }
}
