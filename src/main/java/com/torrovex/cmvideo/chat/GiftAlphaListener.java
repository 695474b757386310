/*
 * Third step of the gift-row animation: after the gift image slides in, it shows the hit counter
 * text as " x1 " and bounces it in; when that ends, HitTextListener schedules the coin part of the
 * guide.
 */
package com.torrovex.cmvideo.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.view.StrokeTextView;

final class GiftAlphaListener extends AnimatorListenerAdapter {
    final FirstGuideInARManager manager;
    final ViewGroup group;

    GiftAlphaListener(FirstGuideInARManager manager, ViewGroup group) {
        this.manager = manager;
        this.group = group;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The cast needs hitView in the gift item layout to be a StrokeTextView; if the id is
        // absent, the setText call throws.
        TextView hitView = (StrokeTextView) group.findViewById(R.id.hitView);
        hitView.setText(" x1 ");
        hitView.setVisibility(View.VISIBLE);
        // Over 500 ms with deceleration the text shrinks from 5x to 0.2x, overshoots to 1.5x and
        // settles at 1x, and it reaches full opacity after the first third.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(hitView, View.ALPHA, new float[] {0.2F, 1.0F, 1.0F, 1.0F});
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(hitView, View.SCALE_X, new float[] {5.0F, 0.2F, 1.5F, 1.0F});
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(hitView, View.SCALE_Y, new float[] {5.0F, 0.2F, 1.5F, 1.0F});
        AnimatorSet hitSet = new AnimatorSet();
        hitSet.setDuration(500L);
        hitSet.setInterpolator(new DecelerateInterpolator());
        hitSet.addListener(new HitTextListener(manager));
        hitSet.playTogether(new Animator[] {scaleXAnim, scaleYAnim, alphaAnim});
        hitSet.start();
    }
}
