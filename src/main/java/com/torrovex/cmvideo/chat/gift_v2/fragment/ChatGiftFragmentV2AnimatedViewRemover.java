/*
 * Animator listener that detaches an animated view from the owner's root view when its animation
 * ends or is cancelled, and tolerates a null view. Only a normal end calls the owner's
 * onAnimatedViewRemoved, so a cancel removes the view without notifying the owner.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class ChatGiftFragmentV2AnimatedViewRemover extends AnimatorListenerAdapter {
    final ChatGiftFragmentV2 owner;
    final View view;

    ChatGiftFragmentV2AnimatedViewRemover(ChatGiftFragmentV2 owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.view != null) {
            ((ViewGroup) this.owner.rootView).removeView(this.view);
        }
        // Reached even when view is null, so the owner is told on every normal end.
        this.owner.onAnimatedViewRemoved();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        if (this.view != null) {
            ((ViewGroup) this.owner.rootView).removeView(this.view);
        }
    }
}
