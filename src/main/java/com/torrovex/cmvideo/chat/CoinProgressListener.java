/*
 * Drives the gift icon's exit as a 1-to-10 value animator advances: the icon drifts right and down
 * while growing, and the gift row rises and fades. On the end value the icon shrinks away while
 * the hidden coin pops in, and once that pop ends it starts the coin-flight set it was given.
 */
package com.torrovex.cmvideo.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.view.LowMemImageView;

final class CoinProgressListener implements ValueAnimator.AnimatorUpdateListener {
    final LowMemImageView view;
    final ViewGroup group;
    final ImageView coinView;
    final AnimatorSet set;

    CoinProgressListener(LowMemImageView view, ViewGroup group, ImageView coinView, AnimatorSet set) {
        this.view = view;
        this.group = group;
        this.coinView = coinView;
        this.set = set;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float progress = (Float)animator.getAnimatedValue();
        // Over the 1 to 10 range the icon moves 6 to 60 dp right and 3 to 30 dp down, and its
        // scale goes from 0.4 to 4.
        this.view.setTranslationX(DimenUtils.dpToPx(progress * 6));
        this.view.setTranslationY(DimenUtils.dpToPx(progress * 3));
        LowMemImageView target = this.view;
        double value = (double)progress;
        Double.isNaN(value);
        float scale = (float)(value * 0.4D);
        target.setScaleX(scale);
        this.view.setScaleY(scale);
        // The row offset is in raw pixels, -5 to -50; its alpha runs from 9 down to 0.
        group.setTranslationY(-(progress * 5));
        group.setAlpha(10.0F - progress);
        // The last frame yields exactly 10 (1 + 1.0 × 9), so this branch runs on the end frame.
        if (progress == 10.0F) {
            this.view.animate().scaleX(0.0F).scaleY(0.0F).alpha(0.0F).setDuration(300L).start();
            this.coinView.animate().alpha(1.0F).scaleX(3.0F).scaleY(3.0F).setDuration(1000L).setListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Posting defers set.start() to a later turn of the UI message loop instead of
                    // running it inside this end callback.
                    coinView.post(new Runnable() {
                        @Override
                        public final void run() {
                            set.start();
                        }
                    });
                }
            }).start();
        }
    }
}
