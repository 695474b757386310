/*
 * Turns an anchor feed reply into a MsgResultInfo on the Handler's thread and sends it back
 * through that same Handler. The callback that posts it supplies the wrapper, the handler and the
 * parts of the page key, and run reads them only when it runs.
 */
package com.cmcm.user;

import android.os.Message;

import com.cmcm.homepage.presenter.HomePageDataMgr;

/**
 * Builds the anchor feed result on the Handler thread and sends it with the code fixed in the
 * outer callback.
 */
final class VideoListDownloadWrapperImplAnchorFeedResultRunnable implements Runnable {
    final VideoListDownloadWrapperImplAnchorFeedCallback outer;
    final int resultCode;
    final Object result;

    VideoListDownloadWrapperImplAnchorFeedResultRunnable(VideoListDownloadWrapperImplAnchorFeedCallback callback, int resultCode, Object result) {
        outer = callback;
        this.resultCode = resultCode;
        this.result = result;
    }

    @Override
    public final void run() {
        if (outer.handler != null) {
            // The page is filed under the anchor key built from configKey and pageIndex, and
            // direction 1 marks a load from the head.
            VideoListDownloadWrapper.MsgResultInfo resultInfo = outer.impl.buildFeedResult(resultCode, result,
                    HomePageDataMgr.buildAnchorPageKey(outer.configKey, outer.pageIndex),
                    outer.direction == 1, outer.action);
            Message msg = outer.handler.obtainMessage();
            msg.what = outer.what;
            msg.obj = resultInfo;
            outer.handler.sendMessage(msg);
        }
    }
}
