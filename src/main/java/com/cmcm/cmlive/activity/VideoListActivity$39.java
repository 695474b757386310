package com.cmcm.cmlive.activity;

import com.cmcm.user.task.DailyCheckInDialog;

/**
 * Same dismissal handling as the other check-in dialog listener, except for the first activity
 * call.
 */
final class VideoListActivity$39 implements DailyCheckInDialog.OnDismissListener {
    final /* synthetic */ VideoListActivity activity;

    VideoListActivity$39(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void onDialogDismissed(boolean isCheckIn, boolean isFinish) {
        VideoListActivity.access$9200(this.activity);
        // Reveals the gift entry only when the dialog finished without a check-in.
        if (this.activity.activityCenterIcon != null && !isCheckIn && isFinish) {
            this.activity.activityCenterLayout.setVisibility(0);
            this.activity.activityCenterIcon.displayImageByTag("ic_activity_center_gift.webp");
            VideoListActivity.access$14000(this.activity);
        }
        if (this.activity.activityCenterIcon != null && isCheckIn) {
            this.activity.activityCenterIcon.displayImageByTag("ic_activity_center_gift.webp");
            this.activity.startActivityCenterAnim();
        }
    }
}
