/*
 * One-shot layout listener. On the first layout change, it stores the reported height (bottom
 * minus top) and width (right minus left) in DimenUtils, then unregisters itself from the
 * activity's root layout.
 */
package com.cmcm.cmlive.activity;

import android.view.View;

import com.cmcm.live.utils.DimenUtils;

final class VideoListActivityScreenSizeListener implements View.OnLayoutChangeListener {
    final VideoListActivity activity;

    VideoListActivityScreenSizeListener(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        DimenUtils.setCustomHeight(bottom - top);
        DimenUtils.setCustomWidth(right - left);
        // Unregistering here means later layout changes leave the stored size untouched.
        this.activity.rootLayout.removeOnLayoutChangeListener(this);
    }
}
