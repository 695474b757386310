/*
 * Plays a pulsing loading effect on a TextView: the text stretches horizontally up to 20 times its
 * width while fading out, restarting every 500 ms until stopped. Each constructor builds one
 * AnimatorSet running two endlessly repeating ObjectAnimators together. startLoading and
 * stopLoading toggle it behind a running flag, and detaching from the window stops it.
 */
package com.cmcm.user.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class ShortLoadingView extends TextView {
    public ShortLoadingView(Context context) {
        // This constructor creates the animators too, so startLoading and stopLoading work on an
        // instance built with it.
        super(context);
        initAnimators();
    }

    public ShortLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    public ShortLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimators();
    }

    /**
     * Built once per instance and reused for every start.
     */
    private AnimatorSet animatorSet;
    private ArrayList<Animator> animators;

    private void initAnimators() {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animators = new ArrayList<>();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "ScaleX", 1.0f, 20.0f);
        // With infinite repeats the set never finishes by itself; only end() in stopLoading stops
        // it.
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setDuration(500);

        animators.add(objectAnimator);

        objectAnimator = ObjectAnimator.ofFloat(this, "Alpha", 1.0f, 0.0f);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setDuration(500);
        animators.add(objectAnimator);

        animatorSet.playTogether(animators);
    }

    /**
     * Keeps startLoading from restarting a running set and stopLoading from ending one that never
     * started; only these two methods change it.
     */
    private boolean running = false;

    public final void startLoading() {
        if (!running) {
            animatorSet.start();
            running = true;
        }
    }

    public final void stopLoading() {
        if (running) {
            animatorSet.end();
            running = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the endless animation from running on a view that is no longer
        // shown.
        stopLoading();
    }
}
