package com.cmcm.user.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.cmcm.livesdk.R;

/**
 * When the scale-in ends, this shows the particle image once.
 */
final class LevelUpDialogNew$3 extends AnimatorListenerAdapter {
    final LevelUpDialogNew dialog;

    LevelUpDialogNew$3(LevelUpDialogNew dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (dialog.particalImage != null) {
            dialog.particalImage.displayImage(R.drawable.level_up_partical);
        }
    }
}
