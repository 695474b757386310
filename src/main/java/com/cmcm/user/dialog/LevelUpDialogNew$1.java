package com.cmcm.user.dialog;

import android.animation.ValueAnimator;

/**
 * Turns the flash image to the animator's current angle, a whole number from 0 to 360.
 */
final class LevelUpDialogNew$1 implements ValueAnimator.AnimatorUpdateListener {
    final LevelUpDialogNew dialog;

    LevelUpDialogNew$1(LevelUpDialogNew dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The null check matters because the image view may be absent from the layout.
        if (dialog.flashImage != null) {
            int progress = (Integer) animation.getAnimatedValue();
            dialog.flashImage.setRotation(progress);
        }
    }
}
