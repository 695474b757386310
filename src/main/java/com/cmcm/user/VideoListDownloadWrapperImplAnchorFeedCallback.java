package com.cmcm.user;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;

/**
 * Callback for anchor feed loads; holds what the Handler thread needs to build the result for this
 * page.
 */
final class VideoListDownloadWrapperImplAnchorFeedCallback implements AsyncActionCallback {
    final VideoListDownloadWrapperImpl impl;
    final Handler val$handler;
    final String val$configKey;
    final int val$pageIndex;
    final int val$direction;
    final int val$action;
    final int val$what;

    VideoListDownloadWrapperImplAnchorFeedCallback(VideoListDownloadWrapperImpl impl, Handler handler, String configKey,
            int pageIndex, int direction, int action) {
        this.impl = impl;
        val$handler = handler;
        val$configKey = configKey;
        val$pageIndex = pageIndex;
        val$direction = direction;
        val$action = action;
        // The message code is fixed at 1 for anchor feed replies.
        val$what = 1;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        Handler handler = val$handler;
        if (handler != null) {
            // The work is posted so parsing and data manager changes run on the Handler's thread.
            handler.post(new VideoListDownloadWrapperImplAnchorFeedResultRunnable(this, resultCode, result));
        }
    }
}
