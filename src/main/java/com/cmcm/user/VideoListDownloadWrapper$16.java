package com.cmcm.user;

import android.os.Handler;
import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

/**
 * Callback of the social page request: on the Handler's thread the page's videos replace the list
 * under the key and the result is sent with code 101.
 */
public final class VideoListDownloadWrapper$16 implements AsyncActionCallback {
    final VideoListDownloadWrapper wrapper;
    final Handler val$handler;
    final String val$key;

    public VideoListDownloadWrapper$16(VideoListDownloadWrapper wrapper, Handler handler, String key) {
        this.wrapper = wrapper;
        val$handler = handler;
        val$key = key;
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
                msg.what = 101;
                msg.obj = VideoListDownloadWrapper.parseMainPageResult(val$key, true, result, resultCode);
                val$handler.sendMessage(msg);
            }
        });
    }
}
