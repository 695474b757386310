/*
 * Draws five stars, each in an equal fifth of the width, and turns touches into a whole-star
 * rating. onTouchEvent maps the finger's x to a star, stores it and calls the listener only when
 * the value changes, while setStar sets any value in 0..5 silently. onDraw then fills every star
 * whose index is below the rating, rebuilding the one shared star path for each cell.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars that the user taps or drags across to rate; the stars up to the rating are filled.
 * A change of rating goes to the listener.
 */
public class CustomRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private static final int STAR_COUNT = 5;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;
    private OnRatingChangeListener listener;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xFFFFC600);
        emptyPaint.setColor(0xFFDDDDDD);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the rating (0 to 5) without telling the listener. */
    public void setStar(float rating) {
        this.rating = Math.max(0f, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            float cell = getWidth() / (float) STAR_COUNT;
            // The touched star is the cell the x falls in, rounded up: with a 500 px width each
            // cell is 100 px, so x = 250 gives ceil(2.5) = 3. A touch left of the view or on a
            // zero-width view gives 0, which the next line raises to 1, so touching never picks
            // zero stars.
            float picked = cell <= 0 ? 0 : (float) Math.ceil(Math.max(0f, event.getX()) / cell);
            picked = Math.max(1f, Math.min(STAR_COUNT, picked));
            if (picked != rating) {
                rating = picked;
                invalidate();
                if (listener != null) {
                    listener.onRatingChange(rating);
                }
            }
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) STAR_COUNT;
        float radius = Math.min(cell, getHeight()) * 0.45f;
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(cell * i + cell / 2f, getHeight() / 2f, radius);
            // A fractional rating from setStar also fills the star it reaches into, so 2.5 fills
            // stars 0, 1 and 2.
            canvas.drawPath(star, i < rating ? fillPaint : emptyPaint);
        }
    }

    /**
     * Traces ten points 36 degrees apart, starting straight up and alternating between the full
     * radius and 0.45 of it; y is subtracted because canvas y grows downwards.
     */
    private void buildStar(float cx, float cy, float r) {
        star.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float len = i % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (len * Math.cos(angle));
            float y = cy - (float) (len * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
