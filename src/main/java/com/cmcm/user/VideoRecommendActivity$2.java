package com.cmcm.user;

import android.view.View;

/** The title bar's back button: closes the recommended short videos. */
final class VideoRecommendActivity$2 implements View.OnClickListener {
    final VideoRecommendActivity activity;

    VideoRecommendActivity$2(VideoRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
