package com.cmcm.user;

import android.os.Handler;
import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

/**
 * Callback of the replay list request of the end screen: on the Handler's thread the replays
 * replace the list under key "67" and the result is sent with code 234.
 */
public final class VideoListDownloadWrapper$15 implements AsyncActionCallback {
    final VideoListDownloadWrapper wrapper;
    final Handler val$handler;

    public VideoListDownloadWrapper$15(VideoListDownloadWrapper wrapper, Handler handler) {
        this.wrapper = wrapper;
        val$handler = handler;
    }

    @Override
    public final void onResult(final int resultCode, final Object result) {
        if (val$handler == null) {
            return;
        }
        val$handler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = val$handler.obtainMessage();
                msg.what = 234;
                msg.obj = VideoListDownloadWrapper.parseMainPageResult("67", true, result, resultCode);
                val$handler.sendMessage(msg);
            }
        });
    }
}
