package com.torrovex.cmvideo.chat.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the slide view at start and removes it at the end, then detaches the listeners.
 */
final class ChatFraUpliveSlideAnimatorListener implements Animator.AnimatorListener {
    private final ValueAnimator animator;

    private final boolean keepVisible;

    final ChatFraUplive this$0;


    ChatFraUpliveSlideAnimatorListener(ChatFraUplive this$0, final ValueAnimator animator) {
        this.this$0 = this$0;
        // keepVisible is always false, so the view is always removed at the end.
        this.keepVisible = false;
        this.animator = animator;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.this$0.slideView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.keepVisible) {
            // Message 51 is sent 8 seconds later.
            this.this$0.uiHandler.sendEmptyMessageDelayed(51, 8000);
        } else {
            this.this$0.slideView.setVisibility(View.GONE);
            ((ViewGroup) this.this$0.slideView.getParent()).removeView(this.this$0.slideView);
        }
        // Listeners are detached so the animator does not hold this fragment after it ends.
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
