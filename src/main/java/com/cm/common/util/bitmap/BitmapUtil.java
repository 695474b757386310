package com.cm.common.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cm.common.runtime.ApplicationDelegate;

/**
 * Bitmaps as drawables of the app's resources (their density).
 */
public class BitmapUtil {
    /** null for no bitmap. */
    public static Drawable toDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(ApplicationDelegate.getContext().getResources(), bitmap);
    }
}
