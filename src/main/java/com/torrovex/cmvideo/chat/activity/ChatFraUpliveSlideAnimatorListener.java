/*
 * Shows the fragment's slide view when the animation starts. At the end, with keepVisible it
 * queues message 51 on uiHandler after 8000 ms; otherwise it hides the view and detaches it from
 * its parent. Either way it then removes all listeners from the animator it was given.
 */
package com.torrovex.cmvideo.chat.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class ChatFraUpliveSlideAnimatorListener implements Animator.AnimatorListener {
    private final ValueAnimator animator;

    private final boolean keepVisible;

    final ChatFraUplive fragment;


    ChatFraUpliveSlideAnimatorListener(ChatFraUplive fragment, final ValueAnimator animator) {
        this.fragment = fragment;
        // keepVisible is set false here and nowhere else, so the end handler takes the
        // hide-and-remove path.
        this.keepVisible = false;
        this.animator = animator;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.fragment.slideView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.keepVisible) {
            this.fragment.uiHandler.sendEmptyMessageDelayed(51, 8000);
        } else {
            this.fragment.slideView.setVisibility(View.GONE);
            ((ViewGroup) this.fragment.slideView.getParent()).removeView(this.fragment.slideView);
        }
        this.animator.removeAllListeners();
        this.animator.removeAllUpdateListeners();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
