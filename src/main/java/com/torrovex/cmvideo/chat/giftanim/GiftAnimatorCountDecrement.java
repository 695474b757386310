/*
 * Runnable that lowers the animator's counter for slot 1 or slot 2 and passes the slot to
 * GiftAnimator.scheduleHide once that counter reaches zero or below. Any other slot number does
 * nothing.
 */
package com.torrovex.cmvideo.chat.giftanim;

final class GiftAnimatorCountDecrement implements Runnable {
    final GiftAnimator animator;
    final int slot;

    GiftAnimatorCountDecrement(GiftAnimator animator, int slot) {
        this.animator = animator;
        this.slot = slot;
    }

    @Override
    public final void run() {
        if (slot == 1) {
            animator.slot1Count--;
            if (animator.slot1Count <= 0) {
                GiftAnimator.scheduleHide(animator, slot);
            }
        } else if (slot == 2) {
            animator.slot2Count--;
            if (animator.slot2Count <= 0) {
                GiftAnimator.scheduleHide(animator, slot);
            }
        }
    }
}
