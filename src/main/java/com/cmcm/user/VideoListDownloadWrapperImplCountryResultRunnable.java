package com.cmcm.user;

import android.os.Message;

/**
 * Runs on the Handler thread and builds the country result under the fixed config key "31"; val$b
 * is the firstLoad flag, used as fromHead.
 */
final class VideoListDownloadWrapperImplCountryResultRunnable implements Runnable {
    VideoListDownloadWrapperImplCountryResultRunnable(VideoListDownloadWrapperImplCountryCallback param, Object param1, int param2) {
        outer = param;
        val$result = param1;
        val$resultCode = param2;
    }

    @Override
    public final void run() {
        if (outer.val$a != null) {
            // The key is fixed here, so every country load shares one config.
            VideoListDownloadWrapper.MsgResultInfo resultInfo = VideoListDownloadWrapperImpl.buildGlobalCountryResult("31",
                    outer.val$b, val$result, val$resultCode);
            Message msg = outer.val$a.obtainMessage();
            msg.what = outer.val$c;
            msg.obj = resultInfo;
            outer.val$a.sendMessage(msg);
        }
    }

    final VideoListDownloadWrapperImplCountryCallback outer;
    final Object val$result;
    final int val$resultCode;
}
