/*
 * Animates a fraction from 0 to 1 linearly over 1.2 s and redraws on each step; onDraw turns that
 * fraction into two growing, fading circles. startRipple and playFrames both go through play,
 * which stops any running animation first, so at most one animator is held at a time.
 */
package com.cmcm.user.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings that spread from the centre and fade, around a speaking seat: startRipple repeats them
 * until stopRipple, playFrames plays one spread.
 */
public class MyRippleView extends View {
    private static final long DURATION = 1200L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public MyRippleView(Context context) {
        this(context, null);
    }

    public MyRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void startRipple() {
        play(ValueAnimator.INFINITE);
    }

    public void playFrames() {
        // A repeat count of 0 runs one spread, after which the end listener clears the animator.
        play(0);
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0f;
        invalidate();
    }

    private void play(int repeatCount) {
        stopRipple();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(repeatCount);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the animator still held clears the state, so a replaced animator's end
                // leaves the current one alone.
                if (animator == animation) {
                    animator = null;
                    fraction = 0f;
                    invalidate();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRipple();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while no animation runs, which hides the rings after stopRipple or the
        // end of a single spread.
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // two rings half a spread apart
        for (int i = 0; i < 2; i++) {
            // Each ring grows from half to full radius while its alpha falls from 255 to 0: at
            // fraction 0.2 one ring is at 0.6 of the radius with alpha 204, the other, at f 0.7,
            // at 0.85 with alpha 76.
            float f = (fraction + i * 0.5f) % 1f;
            paint.setAlpha((int) (255 * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (0.5f + 0.5f * f), paint);
        }
    }
}
