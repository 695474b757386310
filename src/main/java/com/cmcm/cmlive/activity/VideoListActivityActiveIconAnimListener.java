/*
 * Listens to an animation on VideoListActivity's active icon. When the animation ends, it lets the
 * base adapter run its end handling, then makes the icon display the image tagged
 * anim_activity_center_shake.webp.
 */
package com.cmcm.cmlive.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class VideoListActivityActiveIconAnimListener extends AnimatorListenerAdapter {
    final VideoListActivity activity;

    VideoListActivityActiveIconAnimListener(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Assumes activeIcon is still set; there is no null check.
        this.activity.activeIcon.displayImageByTag("anim_activity_center_shake.webp");
    }
}
