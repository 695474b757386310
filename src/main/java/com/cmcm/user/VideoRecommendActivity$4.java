package com.cmcm.user;

import android.view.View;

import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;

/** The record button: opens the short video recorder (type 1, from 0) with no tag. */
final class VideoRecommendActivity$4 implements View.OnClickListener {
    final VideoRecommendActivity activity;

    VideoRecommendActivity$4(VideoRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShortVideoRecorderActivity.start(activity, 1, 0);
    }
}
