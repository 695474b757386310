package com.torrovex.cmvideo.chat.giftanim;

final class GiftAnimatorFullGiftTask implements Runnable {
    final GiftAnimator animator;

    GiftAnimatorFullGiftTask(GiftAnimator animator) {
        this.animator = animator;
    }

    @Override
    public final void run() {
        GiftAnimator giftAnimator = animator;
        // Shows a count of 1 when the gift has no count.
        giftAnimator.fullGiftController.show(giftAnimator.expensiveGift, animator.expensiveGift.hasCount() ? animator.expensiveGift.count : 1);
    }
}
