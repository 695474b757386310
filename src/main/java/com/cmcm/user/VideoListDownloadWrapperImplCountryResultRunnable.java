package com.cmcm.user;

import android.os.Message;

/**
 * Runs on the Handler thread and builds the country result under the fixed config key "31"; the
 * firstLoad flag is used as fromHead.
 */
final class VideoListDownloadWrapperImplCountryResultRunnable implements Runnable {
    VideoListDownloadWrapperImplCountryResultRunnable(VideoListDownloadWrapperImplCountryCallback callback, Object result, int resultCode) {
        outer = callback;
        this.result = result;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        if (outer.handler != null) {
            // The key is fixed here, so every country load shares one config.
            VideoListDownloadWrapper.MsgResultInfo resultInfo = VideoListDownloadWrapperImpl.buildGlobalCountryResult("31",
                    outer.firstLoad, result, resultCode);
            Message msg = outer.handler.obtainMessage();
            msg.what = outer.what;
            msg.obj = resultInfo;
            outer.handler.sendMessage(msg);
        }
    }

    final VideoListDownloadWrapperImplCountryCallback outer;
    final Object result;
    final int resultCode;
}
