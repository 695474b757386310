/*
 * When the animation it listens to ends, restarts one of the owner's two bag animator sets after
 * 500 ms: bagPulseSet while bagAnimPending is true, else bagAnimSet.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ChatGiftFragmentV2BagAnimRepeatListener extends AnimatorListenerAdapter {
    final ChatGiftFragmentV2 owner;

    ChatGiftFragmentV2BagAnimRepeatListener(ChatGiftFragmentV2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.owner.bagAnimPending) {
            if (this.owner.bagPulseSet != null) {
                // The delay stays set on the animator set, so its later starts also wait 500 ms;
                // if the chosen set is null, nothing restarts.
                this.owner.bagPulseSet.setStartDelay(500L);
                this.owner.bagPulseSet.start();
            }
        } else if (this.owner.bagAnimSet != null) {
            this.owner.bagAnimSet.setStartDelay(500L);
            this.owner.bagAnimSet.start();
        }
    }
}
