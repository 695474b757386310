// Stand-in for the photo cropper's BitmapUtil (org.hybridsquad.android.library): decodes and scales
// bitmaps with Android's BitmapFactory.
package org.hybridsquad.android.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    /** Decoded bitmaps are sampled down until their longer side is at most this. */
    static final int MAX_DECODE_SIZE = 2048;

    /** Decodes the image at uri (file or content), or answers null when it can't be read. */
    public static Bitmap a(Context context, Uri uri) {
        return decode(context, uri, MAX_DECODE_SIZE);
    }

    /** A copy scaled to fit within size x size, keeping the aspect ratio. */
    public static Bitmap a(Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min((float) size / width, (float) size / height);
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    static Bitmap decode(Context context, Uri uri, int maxSize) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSize) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
