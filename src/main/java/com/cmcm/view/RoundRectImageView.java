/*
 * Clips a bitmap image to a rounded rectangle. It draws a rounded mask into an offscreen layer,
 * then lets the superclass draw the bitmap with SRC_IN compositing. The corner radius comes from a
 * layout attribute. Drawables that are not bitmaps, and a view with zero width, fall back to plain
 * superclass drawing.
 */
package com.cmcm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class RoundRectImageView extends LowMemImageView {

    private RectF mRectF;
    private Drawable mRRDrawable;
    private PorterDuffXfermode mSrcInMode;
    private int mRadius;

    public RoundRectImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundRectImageView);

            // Stays 0, giving square corners, when the attribute is absent or the view is built
            // without attributes.
            mRadius = a.getDimensionPixelSize(R.styleable.roundRectImageView_roundRadius, 0);

            a.recycle();
        }

        // The xfermode is created once per view and reused on every draw.
        if (mSrcInMode == null) {
            mSrcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRRDrawable = getDrawable();
        if (mRRDrawable == null || !(mRRDrawable instanceof BitmapDrawable) || getWidth() == 0) {
            super.onDraw(canvas);
            return;
        }
        // The mask is drawn with the bitmap drawable's own paint, so the SRC_IN mode set on that
        // paint below also applies when the superclass draws this same drawable.
        Paint paint = ((BitmapDrawable) mRRDrawable).getPaint();

        mRectF = new RectF(mRRDrawable.getBounds());
        Matrix imgMat = getImageMatrix();
        // Maps the drawable bounds through the image matrix to get the bitmap's on-screen
        // rectangle before padding.
        imgMat.mapRect(mRectF);

        // make sure the rect is square
        RectF rect = new RectF();

        if (mRectF.width() != mRectF.height()) {
            // Crops to a centred square of the shorter side. A 200x100 mapped rectangle gives
            // measure 100 and offset 50, so the square starts 50 px in from the left.
            mRectF.offset(getPaddingLeft(), getPaddingTop());
            float mWidth = mRectF.right - mRectF.left;
            float mHeight = mRectF.bottom - mRectF.top;

            float measure = mWidth > mHeight ? mHeight : mWidth;
            float offset = Math.abs(mWidth - mHeight) / 2;

            if (mWidth > mHeight) {
                rect.set(mRectF.left + offset, mRectF.top, mRectF.left + offset
                        + measure, mRectF.top + measure);
            } else {
                rect.set(mRectF.left, mRectF.top + offset, mRectF.left
                        + measure, mRectF.top + offset + measure);
            }
        } else {
            // rect aliases mRectF here, so the padding shift also moves the layer bounds used
            // below.
            rect = mRectF;
            rect.set(rect.left + getPaddingLeft(), mRectF.top + getPaddingTop(), mRectF.right + getPaddingLeft(),
                    mRectF.bottom + getPaddingTop());
        }

        // An offscreen layer makes SRC_IN composite against the mask alone, not against whatever
        // is already on the canvas.
        int saved = canvas.saveLayer(mRectF, null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // SRC_IN reads only the mask's alpha, and black is fully opaque.
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);

        Xfermode x = paint.getXfermode();
        paint.setXfermode(mSrcInMode);

        // Bitmap pixels survive only where the mask is opaque, which gives the rounded corners.
        super.onDraw(canvas);

        // Puts back the drawable paint's previous mode, so later draws of this drawable are not
        // masked.
        paint.setXfermode(x);
        canvas.restoreToCount(saved);
    }

    /**
     * Stores into the inherited mUrl field only, and triggers no load or redraw here.
     */
    public void setUrl(String url) {
        mUrl = url;
    }
}
