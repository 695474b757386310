package com.cmcm.user;

import android.os.Message;

/**
 * Runs on the Handler thread and builds the live members result there; val$a holds the handler,
 * val$b the head flag, val$c the key and val$d the message code.
 */
final class VideoListDownloadWrapperImplGroupLiveResultRunnable implements Runnable {
    VideoListDownloadWrapperImplGroupLiveResultRunnable(VideoListDownloadWrapperImplGroupLiveCallback callback, Object result, int resultCode) {
        outer = callback;
        val$result = result;
        val$resultCode = resultCode;
    }

    @Override
    public final void run() {
        if (outer.val$a != null) {
            // Goes through the static bridge because the builder it calls is private.
            VideoListDownloadWrapper.MsgResultInfo resultInfo = VideoListDownloadWrapperImpl.access$5000(outer.val$b,
                    outer.val$c, val$result, val$resultCode);
            Message msg = outer.val$a.obtainMessage();
            msg.what = outer.val$d;
            msg.obj = resultInfo;
            outer.val$a.sendMessage(msg);
        }
    }

    final VideoListDownloadWrapperImplGroupLiveCallback outer;
    final Object val$result;
    final int val$resultCode;
}
