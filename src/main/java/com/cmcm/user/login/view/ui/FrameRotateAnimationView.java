/*
 * Uses the held rotation as the running flag: start builds and runs one only when none is held,
 * and stop clears it. Repeated calls to either method therefore do nothing.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The loading icon that turns round its centre, once a second, from start() until stop().
 */
public class FrameRotateAnimationView extends ImageView {
    private RotateAnimation rotation;

    public FrameRotateAnimationView(Context context) {
        this(context, null);
    }

    public FrameRotateAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void start() {
        if (rotation != null) {
            return;
        }
        // A pivot at 0.5 of the view's own width and height is its centre. The view turns 0 to 360
        // degrees.
        rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotation.setDuration(1000);
        // Repeats until stop; the linear interpolator keeps the speed even, with no easing at each
        // turn.
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        startAnimation(rotation);
    }

    public final void stop() {
        if (rotation == null) {
            return;
        }
        // Ends the animation and shows the icon untransformed. Nulling the field lets a later
        // start run again.
        clearAnimation();
        rotation = null;
    }
}
