/*
 * ImageView that spins endlessly around its center while it is attached to a window and visible.
 * It stops when it is hidden or detached. The animation is built once and reused, then started
 * with startAnimation or removed with clearAnimation.
 */
package com.cmcm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

    /**
     * This is null until onFinishInflate or the first startAnim. After that the same instance is
     * restarted each time.
     */
    Animation mRotateAnimation;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation is created in onFinishInflate. A view built only in code creates it when it
        // first starts.
        startAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        createAnim();
    }

    private void createAnim() {
        // The pivots are 0.5 relative to the view itself, which is its center. It turns through
        // 720 degrees in 1200 ms, so it makes one turn every 600 ms.
        mRotateAnimation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1200);
        // An infinite repeat with RESTART loops from 0 degrees. It ends only through
        // clearAnimation.
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both checks are needed. The changed view may be an ancestor, so the animation runs only
        // when that ancestor and this view are both VISIBLE.
        if(visibility == VISIBLE && getVisibility() == VISIBLE) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    private void startAnim() {
        if (mRotateAnimation == null) {
            createAnim();
        }
        // Calling startAnimation on the same object while it runs starts it again from 0 degrees.
        startAnimation(mRotateAnimation);
    }

    private void stopAnim() {
        clearAnimation();
    }
}
