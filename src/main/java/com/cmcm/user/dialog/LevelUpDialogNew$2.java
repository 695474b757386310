package com.cmcm.user.dialog;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Shows the level head and scales it evenly on both axes with the animated value.
 */
final class LevelUpDialogNew$2 implements ValueAnimator.AnimatorUpdateListener {
    final LevelUpDialogNew dialog;

    LevelUpDialogNew$2(LevelUpDialogNew dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        if (dialog.levelHead != null) {
            // The view is made visible on the first frame. Because of the start delay, it appears
            // at scale 0 and then grows.
            dialog.levelHead.setVisibility(View.VISIBLE);
            dialog.levelHead.setScaleX((Float) animator.getAnimatedValue());
            dialog.levelHead.setScaleY((Float) animator.getAnimatedValue());
        }
    }
}
