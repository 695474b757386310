/*
 * Spins the whole frame, children included, through 0 to 360 degrees every 1200 ms at constant
 * speed, repeating forever. The animator is built once after inflation. It starts when a
 * visibility change reports VISIBLE and ends on any other visibility or on detach. An instance
 * never inflated from XML has no animator, so start and stop do nothing.
 */
package com.cmcm.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Three area loading view
 *
 */

public class ThreeAreaLoadingView extends FrameLayout{
    private static final String TAG = "ThreeAreaLoadingView";


    ObjectAnimator mRotateAnimation;

    public ThreeAreaLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThreeAreaLoadingView(Context context) {
        super(context);
    }

    public ThreeAreaLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mRotateAnimation == null) {
            // Animating the rotation property turns this view itself, so every child turns with
            // it.
            mRotateAnimation = ObjectAnimator.ofFloat(this , "rotation", 0f, 360f);

            mRotateAnimation.setInterpolator(new LinearInterpolator());

            mRotateAnimation.setDuration(1200);

            mRotateAnimation.setRepeatCount(ValueAnimator.INFINITE);

            mRotateAnimation.setRepeatMode(ObjectAnimator.RESTART);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires for ancestors, with visibility being that of changedView, so
        // hiding a parent stops the spin too.
        if (visibility == View.VISIBLE) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    private void startAnim() {
        if(mRotateAnimation != null) {
            // The isRunning checks stop start from restarting a spin already in progress and stop
            // end from acting on an animator that is not running.
            if(!mRotateAnimation.isRunning()) {
                mRotateAnimation.start();
            }
        }
    }

    private void stopAnim() {
        if(mRotateAnimation != null) {
            if(mRotateAnimation.isRunning()) {
                // end jumps to the final value, 360 degrees, which looks the same as 0, so the
                // view stops upright.
                mRotateAnimation.end();
            }
        }
    }
}
