/*
 * When the animation it listens to ends, starts the owner's bagPulseSet again after 500 ms; if
 * that set is null, nothing restarts.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ChatGiftFragmentV2BagPulseRepeatListener extends AnimatorListenerAdapter {
    final ChatGiftFragmentV2 owner;

    ChatGiftFragmentV2BagPulseRepeatListener(ChatGiftFragmentV2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.owner.bagPulseSet != null) {
            // The delay is kept on the set for all its later starts.
            this.owner.bagPulseSet.setStartDelay(500L);
            this.owner.bagPulseSet.start();
        }
    }
}
