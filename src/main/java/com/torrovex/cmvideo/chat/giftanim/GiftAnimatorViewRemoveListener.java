/*
 * When the watched animation ends, removes every child from the given view group and then calls
 * finishSlotAndNotify for the slot, so that call runs with the group already empty.
 */
package com.torrovex.cmvideo.chat.giftanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

final class GiftAnimatorViewRemoveListener extends AnimatorListenerAdapter {
    final GiftAnimator animator;
    final ViewGroup group;
    final int slot;

    GiftAnimatorViewRemoveListener(GiftAnimator animator, ViewGroup group, int slot) {
        this.animator = animator;
        this.group = group;
        this.slot = slot;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.group.removeAllViews();
        animator.finishSlotAndNotify(slot);
    }
}
