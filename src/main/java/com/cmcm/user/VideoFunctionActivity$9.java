package com.cmcm.user;

import android.view.View;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.ShareDialogFragment;

/**
 * Share button listener bound to the VideoDataInfo built from one result.
 */
class VideoFunctionActivity$9 implements View.OnClickListener {
    final VideoDataInfo info;
    final VideoFunctionActivity activity;

    VideoFunctionActivity$9(VideoFunctionActivity videoFunctionActivity, VideoDataInfo videoDataInfo) {
        this.activity = videoFunctionActivity;
        this.info = videoDataInfo;
    }

    @Override
    public void onClick(final View view) {
        // Does nothing while the dialog is already added, so repeated taps cannot show it twice.
        if(activity.shareDialog == null || !activity.shareDialog.isAdded()) {
            if (info == null) {
                return;
            }
            // A single dialog instance is kept on the activity and reused for later shares.
            if (activity.shareDialog == null) {
                activity.shareDialog = ShareDialogFragment.newInstance();
            } else {
                activity.getSupportFragmentManager().beginTransaction().remove(activity.shareDialog);
            }
            // The share fields are set on every click, so a reused dialog always gets this
            // listener's info.
            activity.shareDialog.shareFrom = 526;
            activity.shareDialog.shareType = 0;
            activity.shareDialog.videoInfo = info;
            activity.shareDialog.show(activity.getSupportFragmentManager(), "ShareDialog");
        }
    }
}
