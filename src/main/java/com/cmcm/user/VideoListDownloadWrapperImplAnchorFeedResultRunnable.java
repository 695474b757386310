package com.cmcm.user;

import android.os.Message;

import com.cmcm.homepage.presenter.HomePageDataMgr;

/**
 * Builds the anchor feed result on the Handler thread and sends it with the code fixed in the
 * outer callback.
 */
final class VideoListDownloadWrapperImplAnchorFeedResultRunnable implements Runnable {
    final VideoListDownloadWrapperImplAnchorFeedCallback outer;
    final int val$resultCode;
    final Object val$result;

    VideoListDownloadWrapperImplAnchorFeedResultRunnable(VideoListDownloadWrapperImplAnchorFeedCallback callback, int resultCode, Object result) {
        outer = callback;
        val$resultCode = resultCode;
        val$result = result;
    }

    @Override
    public final void run() {
        if (outer.val$handler != null) {
            VideoListDownloadWrapper.MsgResultInfo resultInfo = outer.impl.buildFeedResult(val$resultCode, val$result,
                    HomePageDataMgr.buildAnchorPageKey(outer.val$configKey, outer.val$pageIndex),
                    outer.val$direction == 1, outer.val$action);
            Message msg = outer.val$handler.obtainMessage();
            msg.what = outer.val$what;
            msg.obj = resultInfo;
            outer.val$handler.sendMessage(msg);
        }
    }
}
