/*
 * Builds the live members result on the Handler's thread from the reply the group live callback
 * captured. It then sends the result as a message whose what comes from that callback.
 */
package com.cmcm.user;

import android.os.Message;

/**
 * Runs on the Handler thread and builds the live members result there; the refresh flag is used as
 * fromHead.
 */
final class VideoListDownloadWrapperImplGroupLiveResultRunnable implements Runnable {
    VideoListDownloadWrapperImplGroupLiveResultRunnable(VideoListDownloadWrapperImplGroupLiveCallback callback, Object result, int resultCode) {
        outer = callback;
        this.result = result;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        if (outer.handler != null) {
            // buildLiveMembersResult is static, so the callback's impl plays no part here. Only
            // the refresh flag, the key, the reply and its code reach the builder.
            VideoListDownloadWrapper.MsgResultInfo resultInfo = VideoListDownloadWrapperImpl.buildLiveMembersResult(
                    outer.isRefresh, outer.configKey, result, resultCode);
            Message msg = outer.handler.obtainMessage();
            msg.what = outer.what;
            msg.obj = resultInfo;
            outer.handler.sendMessage(msg);
        }
    }

    final VideoListDownloadWrapperImplGroupLiveCallback outer;
    final Object result;
    final int resultCode;
}
