/*
 * When the watched animation ends, calls GiftAnimator.finishSlot and then GiftAnimator.resetSlot
 * for the slot given at construction, in that order.
 */
package com.torrovex.cmvideo.chat.giftanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class GiftAnimatorSlotEndListener extends AnimatorListenerAdapter {
    final GiftAnimator animator;
    final int slot;

    GiftAnimatorSlotEndListener(GiftAnimator animator, int slot) {
        this.animator = animator;
        this.slot = slot;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        GiftAnimator.finishSlot(animator, slot);
        GiftAnimator.resetSlot(animator, slot);
    }
}
