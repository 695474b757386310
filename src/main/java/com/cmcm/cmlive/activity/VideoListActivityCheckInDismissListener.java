/*
 * Dismiss listener for the daily check-in dialog. It clears the activity's checkInDialog
 * reference, then updates the active icon according to how the dialog closed.
 */
package com.cmcm.cmlive.activity;

import android.view.View;

import com.cmcm.user.task.DailyCheckInDialog;

final class VideoListActivityCheckInDismissListener implements DailyCheckInDialog.OnDismissListener {
    final VideoListActivity activity;

    VideoListActivityCheckInDismissListener(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void onDialogDismissed(boolean isCheckIn, boolean isFinish) {
        this.activity.checkInDialog = null;
        // If the dialog finished without a check-in, it shows the check-in pop container, sets the
        // gift icon and refreshes the popup. After a check-in, it sets the gift icon and plays the
        // icon animation instead.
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
