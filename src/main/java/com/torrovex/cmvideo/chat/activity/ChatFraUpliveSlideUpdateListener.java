/*
 * Runs on each frame of the fragment's slide animation. It casts the animated value to Integer, so
 * the animator must produce int values, and writes the result to the slide view's translationX.
 */
package com.torrovex.cmvideo.chat.activity;

import android.animation.ValueAnimator;

/**
 * Moves the slide view horizontally with the animated value.
 */
final class ChatFraUpliveSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ChatFraUplive fragment;

    final boolean reverse;

    ChatFraUpliveSlideUpdateListener(ChatFraUplive fragment) {
        this.fragment = fragment;
        this.reverse = false;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        // With reverse, the offset is the measured width minus the value; for example, width 300
        // and value 100 give 200. reverse is fixed false here, so translationX equals the value.
        if (this.reverse) {
            this.fragment.slideView.setTranslationX((float) (this.fragment.slideView.getMeasuredWidth() - value));
        } else {
            this.fragment.slideView.setTranslationX((float) value);
        }
    }
}
