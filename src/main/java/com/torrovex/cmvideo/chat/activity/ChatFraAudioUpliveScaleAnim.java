/*
 * Shrinks the countdown image on both axes as a value animator runs.
 */
package com.torrovex.cmvideo.chat.activity;

import android.animation.ValueAnimator;

final class ChatFraAudioUpliveScaleAnim implements ValueAnimator.AnimatorUpdateListener {
    final ChatFraAudioUplive fragment;

    ChatFraAudioUpliveScaleAnim(ChatFraAudioUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        // Scale is 1 - 2v/3: an animated value of 0 gives full size, 0.75 gives 0.5, and 1 gives
        // one third.
        this.fragment.countDownView.setScaleX(1.0f - ((2.0f * value) / 3.0f));
        this.fragment.countDownView.setScaleY((1.0f - ((2.0f * value) / 3.0f)) - 0.0f);
    }
}
