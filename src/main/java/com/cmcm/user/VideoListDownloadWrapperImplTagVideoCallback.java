package com.cmcm.user;

import android.os.Handler;
import android.os.Message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.homepage.presenter.HomePageDataMgr;

/**
 * Callback of the tag short video request. On the Handler's thread it files the page under the
 * key; the feed the screen opened with goes first in the list, once per refresh, and the result is
 * sent with code 337.
 */
final class VideoListDownloadWrapperImplTagVideoCallback implements AsyncActionCallback {
    final VideoListDownloadWrapperImpl impl;
    final Handler handler;
    final String configKey;
    final boolean isPullRefresh;

    VideoListDownloadWrapperImplTagVideoCallback(VideoListDownloadWrapperImpl impl, Handler handler, String configKey,
            boolean isPullRefresh) {
        this.impl = impl;
        this.handler = handler;
        this.configKey = configKey;
        this.isPullRefresh = isPullRefresh;
    }

    @Override
    public final void onResult(final int resultCode, final Object result) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                VideoListDownloadWrapper.MsgResultInfo resultInfo = impl.buildFeedResult(resultCode, result,
                        configKey, isPullRefresh, 0);
                if (resultCode == 1 && impl.feed != null && !impl.feedConsumed) {
                    HomePageDataMgr.getInstance().addFirstShortVideo(configKey, impl.feed);
                    impl.feedConsumed = true;
                    VideoListDownloadWrapper.notifyDataChanged(configKey);
                }
                Message msg = handler.obtainMessage();
                msg.what = 337;
                msg.obj = resultInfo;
                handler.sendMessage(msg);
            }
        });
    }
}
