/*
 * Applies the same dismiss handling as the regular check-in dialog, but for the AR dialog. It
 * clears checkInDialogForAR, then updates the active icon depending on whether the user checked in
 * or the dialog finished.
 */
package com.cmcm.cmlive.activity;

import android.view.View;

import com.cmcm.user.task.DailyCheckInDialog;

final class VideoListActivityCheckInForARDismissListener implements DailyCheckInDialog.OnDismissListener {
    final VideoListActivity activity;

    VideoListActivityCheckInForARDismissListener(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void onDialogDismissed(boolean isCheckIn, boolean isFinish) {
        // The reference is cleared first, so later code sees no open AR dialog even when the icon
        // steps below are skipped because activeIcon is null.
        this.activity.checkInDialogForAR = null;
        if (this.activity.activeIcon != null && !isCheckIn && isFinish) {
            this.activity.checkInPopFather.setVisibility(View.VISIBLE);
            this.activity.activeIcon.displayImageByTag("ic_activity_center_gift.webp");
            this.activity.refreshCheckInPopup();
        }
        if (this.activity.activeIcon != null && isCheckIn) {
            this.activity.activeIcon.displayImageByTag("ic_activity_center_gift.webp");
            this.activity.playActiveIconAnimation();
        }
    }
}
