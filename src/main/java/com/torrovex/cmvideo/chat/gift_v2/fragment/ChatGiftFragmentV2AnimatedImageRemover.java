/*
 * Animator listener that removes one image view from the owner's root view whether its animation
 * ends normally or is cancelled, so the temporary view is detached on either outcome.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.ImageView;

final class ChatGiftFragmentV2AnimatedImageRemover extends AnimatorListenerAdapter {
    final ChatGiftFragmentV2 owner;
    final ImageView view;

    ChatGiftFragmentV2AnimatedImageRemover(ChatGiftFragmentV2 owner, ImageView imageView) {
        this.owner = owner;
        this.view = imageView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The root view is cast to ViewGroup, so the owner's rootView must be a container or this
        // throws ClassCastException.
        super.onAnimationEnd(animation);
        ((ViewGroup) this.owner.rootView).removeView(this.view);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        ((ViewGroup) this.owner.rootView).removeView(this.view);
    }
}
