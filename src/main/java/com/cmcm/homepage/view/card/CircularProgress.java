/*
 * Draws a faint full ring with the done part (0 to 100) drawn over it as an arc. setProgress
 * clamps the value and redraws. setCircleWidth also asks for a new layout, because both onMeasure
 * and onDraw read circleWidth.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring over a short video's cover while it uploads: a faint full circle with the part done
 * (0 to 100) drawn over it clockwise from the top, circleWidth across.
 */
public class CircularProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int circleWidth;
    private int progress;

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4dp, so density 2 gives 8 px. Both paints use the same width, so the arc
        // lies exactly over the track.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /** The ring's size across, in pixels. */
    public void setCircleWidth(int width) {
        circleWidth = width;
        // A layout is requested because the measured size depends on circleWidth.
        requestLayout();
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamping keeps the sweep within 0 to 360 degrees: 150 becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (circleWidth > 0) {
            // resolveSize respects the parent's limit. With circleWidth 120 and an AT_MOST 100
            // spec, the view measures 100.
            setMeasuredDimension(resolveSize(circleWidth, widthMeasureSpec), resolveSize(circleWidth, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (circleWidth > 0) {
            size = Math.min(size, circleWidth);
        }
        // Half the stroke is inset because a stroke is centred on its path. In a 200x100 view with
        // an 8 px stroke, size is 100, inset is 4, and the oval runs from (54,4) to (146,96).
        float inset = trackPaint.getStrokeWidth() / 2;
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(oval, trackPaint);
        // -90 starts the arc at the top, and a positive sweep runs clockwise. A progress of 25
        // sweeps 90 degrees, from top to right.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
    }
}
