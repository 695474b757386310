/*
 * Acts as the countdown callback for the daily check-in dialog. On each countdown event it
 * requests fresh check-in info from CheckInPresenter. On the main handler, it then rebinds the
 * open checkInDialog with the new CheckInInfo, logs the update and tells CheckInPresenter the data
 * changed.
 */
package com.cmcm.cmlive.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.checkin.presenter.CheckInPresenter;
import com.cmcm.user.checkin.presenter.info.CheckInInfo;
import com.cmcm.user.task.DailyCheckInCountDownCallBack;
import com.ralviria.recordlib.service.util.LogHelper;

final class VideoListActivityCheckInCountDown implements DailyCheckInCountDownCallBack {
    final VideoListActivity activity;

    VideoListActivityCheckInCountDown(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void onCountDown() {
        CheckInPresenter.getInstance().requestCheckInInfo(new AsyncActionCallback() {
            public final void onResult(final int resultCode, final Object data) {
                VideoListActivityCheckInCountDown.this.activity.mainHandler.post(new Runnable() {
                    public final void run() {
                        // The refresh is dropped unless the activity is alive, the code is 1, the
                        // data is a CheckInInfo and a dialog is still open.
                        // VideoListActivityCheckInDismissListener nulls checkInDialog when the
                        // dialog closes, which stops late replies from binding.
                        if (!VideoListActivityCheckInCountDown.this.activity.isFinishing() && !VideoListActivityCheckInCountDown.this.activity.isDestroyed() && resultCode == 1 && (data instanceof CheckInInfo) && VideoListActivityCheckInCountDown.this.activity.checkInDialog != null) {
                            VideoListActivityCheckInCountDown.this.activity.checkInDialog.bindInfo((CheckInInfo) data);
                            LogHelper.d("showCheckInARDialog", "update data");
                            CheckInPresenter.getInstance();
                            CheckInPresenter.onCheckInDataUpdated();
                        }
                    }
                });
            }
        });
    }
}
