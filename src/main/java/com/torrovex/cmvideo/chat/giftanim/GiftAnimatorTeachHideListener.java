/*
 * When the hide animation ends, sets the animator's teachFirstLayout to GONE and then calls
 * GiftAnimator.hideTeach, in that order.
 */
package com.torrovex.cmvideo.chat.giftanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class GiftAnimatorTeachHideListener extends AnimatorListenerAdapter {
    final GiftAnimator animator;

    GiftAnimatorTeachHideListener(GiftAnimator animator) {
        this.animator = animator;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        animator.teachFirstLayout.setVisibility(View.GONE);
        GiftAnimator.hideTeach(animator);
    }
}
