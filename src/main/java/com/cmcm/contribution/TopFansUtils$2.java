package com.cmcm.contribution;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

public final class TopFansUtils$2 implements AsyncActionCallback {
    final TopFansUtils topFansUtils;

    public TopFansUtils$2(TopFansUtils topFansUtils) {
        this.topFansUtils = topFansUtils;
    }

    @Override
    public final void onResult(int result, Object obj) {
        Message message = topFansUtils.handler.obtainMessage();
        message.what = topFansUtils.mode == 2 ? 202 : 201;
        message.arg1 = result;
        message.obj = obj;
        topFansUtils.handler.sendMessage(message);
    }
}
