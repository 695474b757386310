package com.cmcm.user.follow.impl;

import android.os.Handler;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.user.follow.bean.FollowData;
import com.cmcm.user.follow.listener.RequestCommand;
import com.cmcm.user.follow.listener.RequestResultListener;
import com.cmcm.user.follow.message.FollowBatchMessage;

/**
 * The follow page's batch request: its answer is section "11", whose text the follow page splits
 * into the followed users' videos, topics and the recommendations. Answered on the handler's
 * thread.
 */
public class FollowBatchRequestCommand implements RequestCommand {

    @Override
    public void execute(String sessionId, final Handler handler, final RequestResultListener listener) {
        FollowBatchMessage message = new FollowBatchMessage(new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FollowData data = new FollowData();
                        data.type = "11";
                        data.state = resultCode == 1 ? 1 : 2;
                        data.content = result;
                        listener.onResult(true, data, resultCode != 1);
                    }
                });
            }
        });
        message.setSessionTag(sessionId);
        HttpManager.sendRequest(message);
    }
}
