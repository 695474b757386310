/*
 * Drives the countdown image shown before a broadcast goes live, using the fragment's shared
 * maxCount field as the current number. Each animation repeat lowers maxCount and swaps in the
 * matching 3, 2 or 1 image. When the animation ends, the view is hidden and a broadcast-started
 * event is tracked.
 */
package com.torrovex.cmvideo.chat.activity;

import android.animation.Animator;
import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.cmcm.util.UaHelper;

final class ChatFraAudioUpliveCountdownAnim implements Animator.AnimatorListener {
    final ChatFraAudioUplive fragment;

    ChatFraAudioUpliveCountdownAnim(ChatFraAudioUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // With GONE the countdown view also stops taking layout space.
        this.fragment.countDownView.setVisibility(View.GONE);
        ApplicationDelegate.getApplication().getApplicationContext();
        UaHelper.getInstance();
        UaHelper.trackEvent("broadcast_started_success", "broadcast_started_success");
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        // The decrement comes before the switch. A starting maxCount of 4 shows the 3 image on the
        // first repeat, then 2, then 1. Values outside 1 to 3 leave the image unchanged.
        this.fragment.maxCount = this.fragment.maxCount - 1;
        switch (this.fragment.maxCount) {
            case 1:
                this.fragment.countDownView.setImageResource(R.drawable.icon_uplive_count_1);
                return;
            case 2:
                this.fragment.countDownView.setImageResource(R.drawable.icon_uplive_count_2);
                return;
            case 3:
                this.fragment.countDownView.setImageResource(R.drawable.icon_uplive_count_3);
                return;
            default:
                return;
        }
    }
}
