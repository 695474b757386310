/*
 * Receives a check-in info reply for VideoListActivity and processes it on the main handler. It
 * acts only if the activity is still alive, the code is 1 and the data is a CheckInInfo. In that
 * case it records the continuous day count. A status other than 1 opens the check-in dialog.
 * Status 1 instead notifies CheckInPresenter that check-in is done, sets the active icon to the
 * gift image and plays the icon animation.
 */
package com.cmcm.cmlive.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.checkin.presenter.CheckInPresenter;
import com.cmcm.user.checkin.presenter.info.CheckInInfo;

final class VideoListActivityCheckInCallback implements AsyncActionCallback {
    final VideoListActivity activity;

    VideoListActivityCheckInCallback(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void onResult(final int resultCode, final Object data) {
        // Posting to mainHandler runs the UI changes on that handler's thread, whatever thread
        // delivers the reply.
        this.activity.mainHandler.post(new Runnable() {
            public final void run() {
                boolean check = true;
                if (!VideoListActivityCheckInCallback.this.activity.isFinishing() && !VideoListActivityCheckInCallback.this.activity.isDestroyed() && resultCode == 1 && (data instanceof CheckInInfo)) {
                    CheckInInfo info = (CheckInInfo) data;
                    // check stays true only for status 1. Any other status takes the dialog branch
                    // and returns early.
                    if (info.status != 1) {
                        check = false;
                    }
                    if (!check) {
                        VideoListActivityCheckInCallback.this.activity.checkInDays = info.continuousDays;
                        VideoListActivityCheckInCallback.this.activity.showCheckInDialog(info);
                        return;
                    }
                    VideoListActivityCheckInCallback.this.activity.checkInDays = info.continuousDays;
                    CheckInPresenter.getInstance();
                    CheckInPresenter.onCheckedIn();
                    if (VideoListActivityCheckInCallback.this.activity.activeIcon != null) {
                        VideoListActivityCheckInCallback.this.activity.activeIcon.displayImageByTag("ic_activity_center_gift.webp");
                    }
                    VideoListActivityCheckInCallback.this.activity.playActiveIconAnimation();
                }
            }
        });
    }
}
