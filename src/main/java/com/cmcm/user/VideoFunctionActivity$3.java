package com.cmcm.user;

import android.view.View;

import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;

/**
 * Record button listener: opens the recorder with the current tag title.
 */
class VideoFunctionActivity$3 implements View.OnClickListener {
    final VideoFunctionActivity activity;

    VideoFunctionActivity$3(VideoFunctionActivity videoFunctionActivity) {
        this.activity = videoFunctionActivity;
    }

    @Override
    public void onClick(final View view) {
        // videoTitle is read at click time, so it holds the title from the latest result.
        ShortVideoRecorderActivity.start(this.activity, 1, 0, this.activity.videoTitle);
    }
}
