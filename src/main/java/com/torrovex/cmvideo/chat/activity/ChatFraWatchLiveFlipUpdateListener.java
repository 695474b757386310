/*
 * Drives a Y-axis flip of an image view from an animator that produces integers. Each value is
 * mapped to degrees past a start rotation, and a new image is swapped in midway.
 */
package com.torrovex.cmvideo.chat.activity;

import android.animation.ValueAnimator;

import com.cmcm.view.LowMemImageView;

final class ChatFraWatchLiveFlipUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final int startRotation;
    final LowMemImageView imageView;
    final String imageUrl;
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveFlipUpdateListener(ChatFraWatchLive chatFraWatchLive, LowMemImageView imageView, String imageUrl, int startRotation) {
        this.fragment = chatFraWatchLive;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
        this.startRotation = startRotation;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        // Swap the image around the middle of the flip, when the view is edge-on
        if (intValue >= 45 && intValue <= 55) {
            // Every frame whose value lands in 45–55 reloads the image, so the same URL can be
            // displayed more than once per flip.
            this.imageView.displayImage(this.imageUrl, 0);
        }
        // Scales the value by 180/100, so a 0–100 run turns the view half a turn. For example,
        // value 50 from start 0 gives 90 degrees. Integer division truncates, so 33 gives 5940/100
        // = 59.
        this.imageView.setRotationY((float) (this.startRotation + ((intValue * 180) / 100)));
    }
}
