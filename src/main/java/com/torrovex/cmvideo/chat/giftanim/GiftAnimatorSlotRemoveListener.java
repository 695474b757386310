/*
 * When the watched animation ends, removes the view for slot 1, or the slot 2 view for any other
 * slot value, from the animator's full-gift layer, then calls finishSlotAndNotify for the slot.
 */
package com.torrovex.cmvideo.chat.giftanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

final class GiftAnimatorSlotRemoveListener extends AnimatorListenerAdapter {
    final GiftAnimator animator;
    final int slot;

    GiftAnimatorSlotRemoveListener(GiftAnimator animator, int slot) {
        this.animator = animator;
        this.slot = slot;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Any exception from the removal is swallowed so finishSlotAndNotify below still runs.
        try {
            GiftAnimator giftAnimator = animator;
            FrameLayout frameLayout = giftAnimator.fullGiftLayer;
            View slotView = slot == 1 ? giftAnimator.slot1Layout : giftAnimator.slot2Layout;
            frameLayout.removeView(slotView);
        } catch (Exception e) {
        }
        animator.finishSlotAndNotify(slot);
    }
}
