/*
 * Receives the group live members reply and posts a GroupLiveResultRunnable to the Handler, which
 * builds the result there and sends it with what. The refresh flag and configKey reach the builder
 * unchanged.
 */
package com.cmcm.user;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;

/**
 * Callback of the group live members request; what is the message code of the reply.
 */
final class VideoListDownloadWrapperImplGroupLiveCallback implements AsyncActionCallback {
    final VideoListDownloadWrapperImpl impl;
    final Handler handler;
    final boolean isRefresh;
    final String configKey;
    final int what;

    VideoListDownloadWrapperImplGroupLiveCallback(VideoListDownloadWrapperImpl impl, Handler handler, boolean isRefresh,
            String configKey) {
        this.impl = impl;
        this.handler = handler;
        this.isRefresh = isRefresh;
        this.configKey = configKey;
        // Replies go out as message 1, the same code the anchor feed callback uses.
        this.what = 1;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        if (handler != null) {
            handler.post(new VideoListDownloadWrapperImplGroupLiveResultRunnable(this, result, resultCode));
        }
    }
}
