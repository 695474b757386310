package com.cmcm.user;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;

/**
 * Callback of the country list request; val$a is the handler, val$b the firstLoad flag and val$c
 * the message code of the reply.
 */
final class VideoListDownloadWrapperImplCountryCallback implements AsyncActionCallback {
    final VideoListDownloadWrapperImpl impl;
    final Handler val$a;
    final boolean val$b;
    final int val$c;

    VideoListDownloadWrapperImplCountryCallback(VideoListDownloadWrapperImpl impl, Handler handler, boolean firstLoad) {
        this.impl = impl;
        val$a = handler;
        val$b = firstLoad;
        val$c = 101;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        if (val$a != null) {
            val$a.post(new VideoListDownloadWrapperImplCountryResultRunnable(this, result, resultCode));
        }
    }
}
