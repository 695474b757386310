/*
 * Paints a list of WrapBitmap images as overlays, each placed by its location and optionally
 * scaled and rotated about its center. Callers add, remove or change entries through the
 * BitmapRenderer methods, and each of those ends in invalidate. onDraw then repaints the whole
 * list in insertion order, with later bitmaps over earlier ones, reusing one Paint and one Matrix.
 */
package com.cmcm.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralviria.recordlib.service.model.base.WrapBitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Live video live chartlet view
 *
 */

public class TextChartletPreView extends View implements VideoEditHandler.BitmapRenderer {
    private List<WrapBitmap> mBitmaps = new ArrayList<>();
    private Paint mPaint;
    private Matrix matrix;

    public TextChartletPreView(Context context) {
        super(context);
        init();
    }

    public TextChartletPreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextChartletPreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextChartletPreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        matrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<WrapBitmap> iter = mBitmaps.iterator();
        WrapBitmap bitmap;
        while (iter.hasNext()) {
            bitmap = iter.next();
            // setTranslate replaces the whole matrix, which clears the previous bitmap's transform
            // before this one is built.
            matrix.setTranslate(bitmap.getLoc().left, bitmap.getLoc().top);
            float x = bitmap.getCenterX();
            float y = bitmap.getCenterY();
            // Scale and rotation pivot about the center after the translation. For example, at
            // left 10 and top 20, a scale of 2 about (50, 50) moves the bitmap's corner from (10,
            // 20) to (-30, -10). A scale of 1 or a rotation of 0 leaves the matrix unchanged.
            if (bitmap.getScale() != 1f) {
                matrix.postScale(bitmap.getScale(), bitmap.getScale(), x, y);
            }

            if (bitmap.getRotate() != 0f) {
                matrix.postRotate(bitmap.getRotate(), x, y);
            }

            canvas.drawBitmap(bitmap.getBitmap(), matrix, mPaint);
        }
    }

    @Override
    public void addBitmap(WrapBitmap bitmap) {
        // contains uses equals, so an entry already in the list is not added a second time, but
        // the view still redraws.
        if (!mBitmaps.contains(bitmap)) {
            mBitmaps.add(bitmap);
        }
        invalidate();
    }

    @Override
    public void removeBitmap(WrapBitmap bitmap) {
        // A null or absent bitmap leaves the list unchanged, and the redraw happens either way.
        if (bitmap != null && mBitmaps.contains(bitmap)) {
            mBitmaps.remove(bitmap);
        }
        invalidate();
    }

    @Override
    public void renderBitmap() {
        invalidate();
    }
}
