/*
 * Ends the gift-row animations by asking the guide handler to run the coin flight (message 102)
 * 1.8 seconds after the hit text settles.
 */
package com.torrovex.cmvideo.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class HitTextListener extends AnimatorListenerAdapter {
    final FirstGuideInARManager manager;

    HitTextListener(FirstGuideInARManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        manager.handler.sendEmptyMessageDelayed(102, 1800);
    }
}
