/*
 * Holds the arguments of one anchor-feed request and, when the reply arrives, posts a result
 * Runnable built from itself onto the Handler, so the reply is handled on that Handler's thread; a
 * null Handler drops it.
 */
package com.cmcm.user;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;

final class VideoListDownloadWrapperImplAnchorFeedCallback implements AsyncActionCallback {
    final VideoListDownloadWrapperImpl impl;
    final Handler handler;
    final String configKey;
    final int pageIndex;
    final int direction;
    final int action;
    final int what;

    VideoListDownloadWrapperImplAnchorFeedCallback(VideoListDownloadWrapperImpl impl, Handler handler, String configKey,
            int pageIndex, int direction, int action) {
        this.impl = impl;
        this.handler = handler;
        this.configKey = configKey;
        this.pageIndex = pageIndex;
        this.direction = direction;
        this.action = action;
        // Every anchor-feed reply uses message code 1.
        this.what = 1;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        if (handler != null) {
            handler.post(new VideoListDownloadWrapperImplAnchorFeedResultRunnable(this, resultCode, result));
        }
    }
}
