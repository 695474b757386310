/*
 * Every method holds the object's lock, so a surface that is replaced or destroyed is never
 * swapped in the middle of a frame, and drawing needs surfaceReady first.
 */
package com.ralviria.recordlib.service.model.processor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Surface;

import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.frame.I420Frame;

import java.nio.ByteBuffer;

/**
 * The preview's surface as a frame listener: each RGBA picture is drawn on the surface, fitted
 * into it and centred on black, while the surface is ready.
 */
public class SurfaceWrapper implements Frame.Listener {
    private Surface mSurface;
    private int mWidth;
    private int mHeight;
    private Bitmap mBitmap;
    private final Rect mDst = new Rect();

    public synchronized void surfaceReady(Surface surface, int width, int height) {
        mSurface = surface;
        mWidth = width;
        mHeight = height;
    }

    public synchronized void surfaceDestroyed(Surface surface) {
        // A null argument clears whatever surface is held; another surface leaves the current one
        // in place.
        if (surface == null || surface == mSurface) {
            mSurface = null;
        }
    }

    @Override
    public synchronized void onNewFrame(Frame frame) {
        if (mSurface == null || !mSurface.isValid() || !(frame instanceof I420Frame)) {
            return;
        }
        I420Frame picture = (I420Frame) frame;
        int w = picture.width();
        int h = picture.height();
        // At least width x height x 4 bytes are needed, since the bitmap copy reads exactly that
        // many.
        if (picture.format() != I420Frame.FORMAT_RGBA || w <= 0 || h <= 0 || picture.dataSize() < w * h * 4) {
            return;
        }
        // The bitmap is reused until the picture's size changes.
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        mBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(picture.data(), 0, w * h * 4));
        // Fits while keeping the aspect: a 1280 by 720 picture on a 1080 by 1920 surface gives
        // scale 0.84375, so 1080 by 607 drawn from 656 to 1263.
        float scale = Math.min(mWidth / (float) w, mHeight / (float) h);
        int dw = (int) (w * scale);
        int dh = (int) (h * scale);
        mDst.set((mWidth - dw) / 2, (mHeight - dh) / 2, (mWidth + dw) / 2, (mHeight + dh) / 2);
        Canvas canvas = null;
        try {
            canvas = mSurface.lockCanvas(null);
            // Black fills the bars left by fitting.
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(mBitmap, null, mDst, null);
        } catch (RuntimeException e) {
            // the surface went away while drawing
        } finally {
            if (canvas != null) {
                try {
                    mSurface.unlockCanvasAndPost(canvas);
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
