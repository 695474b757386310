/*
 * Draws concentric rings centered in the view, one circle per entry of progress, with each value
 * mapped to both radius and opacity. While animating is true, each draw schedules the next with
 * postInvalidate. stop clears the flag, ends any running animators and hides the view.
 */
package com.cmcm.game.match.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.cmcm.live.utils.DimenUtils;

public class SpreadView extends View {
    private final float maxAlpha = 145;
    private final float maxRadius = DimenUtils.dpToPx(150.0f);
    private Paint paint;
    public ValueAnimator[] animators;
    public float[] progress;
    boolean animating;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF7010D9);

        animators = new ValueAnimator[3];
        progress = new float[animators.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2;
        float y = getHeight() / 2;

        for (int i = 0; i < progress.length; ++i) {
            float p = progress[i];
            // Opacity peaks halfway: alpha is 145 times the smaller of p and 1 - p, so p = 0.5
            // gives 72 and p = 0.2 gives 29, fading rings in and out.
            paint.setAlpha((int) (maxAlpha * (p > (1.0f - p) ? (1.0f - p) : p)));

            // Radius grows linearly with p, up to 150 dp at p = 1.
            canvas.drawCircle(x, y, maxRadius * p, paint);
        }

        if(animating){
            postInvalidate();
        }
    }

    public final void stop() {
        animating = false;
        if (animators.length > 0) {
            for (int i = 0, length = animators.length; i < length ; ++i) {
                Animator va = animators[i];
                if (va != null && va.isRunning()) {
                    va.end();
                    va.cancel();
                }
            }

            setVisibility(INVISIBLE);
        }
    }

    /**
     * Each animator runs from 0 to 1 over 1500 ms and restarts forever with deceleration, matching
     * the 0..1 range that onDraw maps to radius and alpha.
     */
    public static ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));

        return animator;
    }
}
