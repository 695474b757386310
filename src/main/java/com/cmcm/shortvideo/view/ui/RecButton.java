/*
 * Draws a round record button whose look follows its status and whose size follows a scale
 * animated on press and release. setPressed starts an animation only when the pressed state
 * actually flips. animateScale cancels whichever animator is running and animates scale from its
 * current value, so a release in the middle of a press reverses smoothly. onDraw reads scale on
 * each frame to size the ring and the disc or square inside it.
 */
package com.cmcm.shortvideo.view.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The short-video recorder's button: a ring round a red disc while idle (status 0), a red rounded
 * square while recording (1) or counting down to it (2, lighter). Pressing shrinks it a little and
 * letting go brings it back (pressAnimator, releaseAnimator).
 */
public class RecButton extends View {

    private static final long PRESS_DURATION = 150;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint corePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int status;
    private float scale = 1f;
    public ValueAnimator pressAnimator;
    public ValueAnimator releaseAnimator;

    public RecButton(Context context) {
        this(context, null);
    }

    public RecButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring is 4dp thick, turned into pixels by the screen density.
        ringPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
        corePaint.setStyle(Paint.Style.FILL);
    }

    /** 0 idle, 1 recording, 2 counting down to recording. */
    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        boolean was = isPressed();
        super.setPressed(pressed);
        if (was != pressed) {
            // Repeated calls with an unchanged state would otherwise restart the animation.
            animateScale(pressed);
        }
    }

    private void animateScale(boolean pressed) {
        if (pressAnimator != null) {
            pressAnimator.cancel();
            pressAnimator = null;
        }
        if (releaseAnimator != null) {
            releaseAnimator.cancel();
            releaseAnimator = null;
        }
        // Starts from the live scale: a release when the press had reached 0.92 runs from 0.92 to
        // 1 rather than jumping.
        ValueAnimator animator = ValueAnimator.ofFloat(scale, pressed ? 0.85f : 1f);
        animator.setDuration(PRESS_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (pressed) {
            pressAnimator = animator;
        } else {
            releaseAnimator = animator;
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the radius, so subtracting its full width keeps the ring inside
        // the view: a 100px view at density 2 gives 50 - 8 = 42 at rest and 42.5 - 8 = 34.5 when
        // pressed.
        float radius = Math.min(cx, cy) * scale - ringPaint.getStrokeWidth();
        // Before layout, or in a view smaller than the stroke, nothing is drawn.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (status == 0) {
            corePaint.setColor(Color.parseColor("#FFFF3B4F"));
            canvas.drawCircle(cx, cy, radius * 0.8f, corePaint);
        } else {
            // Any nonzero status other than 2 draws the full red; the square's half side is 45% of
            // the ring radius and its corners round by 30% of that half.
            corePaint.setColor(status == 2 ? Color.parseColor("#FFFF8A96") : Color.parseColor("#FFFF3B4F"));
            float half = radius * 0.45f;
            rect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawRoundRect(rect, half * 0.3f, half * 0.3f, corePaint);
        }
    }
}
