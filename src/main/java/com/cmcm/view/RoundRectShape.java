/*
 * Draws a rounded rectangle with a filled background and an optional border, both inset by half
 * the border width so the stroke stays within the shape's bounds. It draws with its own
 * anti-aliased paint, and its colours are fixed at construction.
 */
package com.cmcm.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

public class RoundRectShape extends Shape {

    private Paint mPaint;

    private int mBgColor;
    private int mLineColor;
    private int mRoundRadius;
    private int mLineWidth;

    public RoundRectShape(int lineWidth, int lineColor, int bgColor, int roundRadius) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mLineWidth = lineWidth;
        mLineColor = lineColor;
        mBgColor = bgColor;
        mRoundRadius = roundRadius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float width = getWidth();
        float height = getHeight();
        canvas.drawARGB(0, 0, 0, 0);

        // Shapes narrower or shorter than the border width draw nothing.
        if (width < mLineWidth || height < mLineWidth) {
            return;
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBgColor);
        // A stroke straddles its path, so a lineWidth of 4 gives a margin of 2 and the border
        // covers 0 to 4, ending exactly at the edge.
        float margin = 1.0f * mLineWidth / 2;
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        canvas.drawRoundRect(rect, mRoundRadius, mRoundRadius, mPaint);

        // A line width of zero skips the border and leaves just the fill.
        if (mLineWidth > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mLineColor);
            mPaint.setStrokeWidth(mLineWidth);

            RectF lineRect = new RectF(margin, margin, width - margin,
                    height - margin);
            canvas.drawRoundRect(lineRect, mRoundRadius, mRoundRadius, mPaint);
        }
    }
}
