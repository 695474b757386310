package com.cmcm.user;

import android.os.Message;

/**
 * Runs on the Handler thread and builds the country result under the fixed config key "31"; val$b
 * is the firstLoad flag, used as fromHead.
 */
final class VideoListDownloadWrapperImpl$6$1 implements Runnable {
    VideoListDownloadWrapperImpl$6$1(VideoListDownloadWrapperImpl$6 param, Object param1, int param2) {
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

    final VideoListDownloadWrapperImpl$6 outer;
    final Object val$result;
    final int val$resultCode;
}
