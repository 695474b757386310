/*
 * Interpolator that steps progress in ninths by flooring input times nine: 0.5 gives 4.5, floored
 * to 4, so 4/9 ≈ 0.444.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.animation.Interpolator;

final class ChatFraWatchLiveStepInterpolator implements Interpolator {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveStepInterpolator(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final float getInterpolation(float input) {
        return (float) ((int) (9.0f * input)) / 9.0f;
    }
}
