package com.cmcm.user;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;

/**
 * Callback of the group live members request; val$a is the handler, val$b the refresh flag, val$c
 * the list key and val$d the message code of the reply.
 */
final class VideoListDownloadWrapperImplGroupLiveCallback implements AsyncActionCallback {
    final VideoListDownloadWrapperImpl impl;
    final Handler val$a;
    final boolean val$b;
    final String val$c;
    final int val$d;

    VideoListDownloadWrapperImplGroupLiveCallback(VideoListDownloadWrapperImpl impl, Handler handler, boolean isRefresh,
            String configKey) {
        this.impl = impl;
        val$a = handler;
        val$b = isRefresh;
        val$c = configKey;
        val$d = 1;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        if (val$a != null) {
            val$a.post(new VideoListDownloadWrapperImplGroupLiveResultRunnable(this, result, resultCode));
        }
    }
}
