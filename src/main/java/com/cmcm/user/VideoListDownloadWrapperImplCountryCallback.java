/*
 * Receives the country list reply on the request's thread and posts a CountryResultRunnable to the
 * Handler, so the result is built there and sent with this callback's what.
 */
package com.cmcm.user;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;

/**
 * Callback of the country list request; what is the message code of the reply.
 */
final class VideoListDownloadWrapperImplCountryCallback implements AsyncActionCallback {
    final VideoListDownloadWrapperImpl impl;
    final Handler handler;
    final boolean firstLoad;
    final int what;

    VideoListDownloadWrapperImplCountryCallback(VideoListDownloadWrapperImpl impl, Handler handler, boolean firstLoad) {
        this.impl = impl;
        this.handler = handler;
        this.firstLoad = firstLoad;
        // Every country reply is sent with this code.
        this.what = 101;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        // With no handler the reply is dropped and nothing is built.
        if (handler != null) {
            handler.post(new VideoListDownloadWrapperImplCountryResultRunnable(this, result, resultCode));
        }
    }
}
