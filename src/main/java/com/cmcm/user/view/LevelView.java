/*
 * Draws a bar inside the padding: the full rounded track first, then, when progress is above zero,
 * the filled part on top in the same rect, cut short on the right.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The experience bar of a level: a rounded track filled from the start by the progress (0 to 1).
 */
public class LevelView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setColor(0xFFFFC600);
    }

    /** Sets the filled part; values outside 0..1 are clamped. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A view with no room inside its padding draws nothing.
        if (w <= 0 || h <= 0) {
            return;
        }
        float radius = h / 2f;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (progress > 0f) {
            // The fill is never narrower than the bar is tall, so even a tiny progress shows a
            // full round cap: with w 200 and h 10, progress 0.02 gives 4 px, raised to 10.
            rect.right = getPaddingLeft() + Math.max(h, w * progress);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
