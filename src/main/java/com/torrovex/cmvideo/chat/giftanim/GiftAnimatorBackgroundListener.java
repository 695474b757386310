/*
 * When the watched animation ends, resets the given view's background to a fixed drawable and
 * posts empty message 1001 to the animator's main handler with a 10000 ms delay.
 */
package com.torrovex.cmvideo.chat.giftanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.torrovex.cmvideo.chat.R;

final class GiftAnimatorBackgroundListener extends AnimatorListenerAdapter {
    final GiftAnimator animator;
    final View view;

    GiftAnimatorBackgroundListener(GiftAnimator animator, View view) {
        this.animator = animator;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.setBackgroundResource(R.drawable.diamonds_background);
        animator.mainHandler.sendEmptyMessageDelayed(1001, 10000);
    }
}
