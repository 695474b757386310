package com.cmcm.user;

import android.view.View;

/**
 * Back arrow listener that defers to the activity's back handling.
 */
class VideoFunctionActivity$8 implements View.OnClickListener {
    final VideoFunctionActivity activity;

    VideoFunctionActivity$8(VideoFunctionActivity videoFunctionActivity) {
        this.activity = videoFunctionActivity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.onBackPressed();
    }
}
