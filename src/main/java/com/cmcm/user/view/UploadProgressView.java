/*
 * Draws a translucent dark overlay over the part of the view not yet uploaded, shrinking from the
 * top as progress rises. setProgress turns a percent into a 0..1 fraction and invalidates only
 * when it changes; onDraw fills the rectangle from that fraction of the height down to the bottom.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class UploadProgressView extends View {
    //进度条色值
    private static final int PROGRESS_BACKGROUND_COLOR = Color.parseColor("#4D000000");
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF progressRect;
    /**
     * Fraction of the height above the overlay; it starts at 0, so the whole view is shaded until
     * progress is set.
     */
    private float progress;

    public UploadProgressView(Context context) {
        this(context, null);
    }

    public UploadProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(PROGRESS_BACKGROUND_COLOR);
        progressRect = new RectF(0f, 0f, 0f, 0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec uses its size; otherwise the larger of the suggested minimum and the
        // spec size wins, so an AT_MOST width of 300 px measures 300 unless the minimum is bigger,
        // and an UNSPECIFIED spec of 0 falls back to the minimum.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int minWidth = Math.max(getSuggestedMinimumWidth(), specSizeWidth);
        int minHeight = Math.max(getSuggestedMinimumHeight(), specSizeHeight);
        setMeasuredDimension(MeasureSpec.EXACTLY == specModeWidth ? specSizeWidth : minWidth,
                MeasureSpec.EXACTLY == specModeHeight ? specSizeHeight: minHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            // Example: height 200 and progress 0.3 put the top edge at y 60, so the lower 140 px
            // stay shaded.
            float progressHeight = height * progress;
            progressRect.set(0, progressHeight, width, height);
            canvas.drawRect(progressRect, paint);
        }
    }

    /**
     * Percent outside 0..100 is dropped and the last value is kept; 45 becomes 0.45.
     */
    public void setProgress(float percent) {
        if (percent < 0) {
            return;
        }
        if (percent > 100) {
            return;
        }
        float p  = (1.0f * percent/100f);
        // Equal values return early so repeated updates with the same percent do not redraw.
        if (progress == p) {
            return;
        }
        progress = p;
        invalidate();
    }
}
