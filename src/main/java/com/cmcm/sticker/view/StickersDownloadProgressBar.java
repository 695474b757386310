/*
 * Draws a rounded download bar in two passes. setProgress clamps the fraction and asks for a
 * redraw. onDraw paints the full-width track, then, when the fraction is above zero, a second
 * rounded rectangle of the same height whose width is that fraction of the view's width.
 */
package com.cmcm.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thin bar over a sticker or filter icon while it downloads: a light track filled from the
 * left by the progress, a fraction from 0 to 1.
 */
public class StickersDownloadProgressBar extends View {
    private static final int TRACK_COLOR = 0x66FFFFFF;
    private static final int PROGRESS_COLOR = 0xFFFFFFFF;

    /**
     * One paint and one rectangle are reused for both shapes, so onDraw allocates nothing; the
     * colour is set again before each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress = 0f;

    public StickersDownloadProgressBar(Context context) {
        this(context, null);
    }

    public StickersDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Clamped, so 1.4 draws a full bar and -0.2 an empty one.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Using half the height as the corner radius rounds both ends into semicircles.
        float radius = height / 2f;
        paint.setColor(TRACK_COLOR);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (progress > 0f) {
            paint.setColor(PROGRESS_COLOR);
            rect.set(0, 0, width * progress, height);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
