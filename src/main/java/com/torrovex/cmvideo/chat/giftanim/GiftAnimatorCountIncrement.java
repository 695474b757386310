/*
 * Runnable that raises the animator's counter for slot 1 or slot 2, the counterpart of
 * GiftAnimatorCountDecrement; other slot values are ignored.
 */
package com.torrovex.cmvideo.chat.giftanim;

final class GiftAnimatorCountIncrement implements Runnable {
    final GiftAnimator animator;
    final int slot;

    GiftAnimatorCountIncrement(GiftAnimator animator, int slot) {
        this.animator = animator;
        this.slot = slot;
    }

    @Override
    public final void run() {
        if (slot == 1) {
            animator.slot1Count++;
        } else if (slot == 2) {
            animator.slot2Count++;
        }
    }
}
