package com.cmcm.letter.Presenter;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

final class FollowManager$2 implements AsyncActionCallback {
    final FollowManager manager;

    FollowManager$2(FollowManager followManager) {
        manager = followManager;
    }

    @Override
    public final void onResult(int result, Object obj) {
        // Hops the network result onto the FollowManager main-thread handler as message 1; arg1
        // carries the result code checked there.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = result;
        msg.obj = obj;
        manager.handler.sendMessage(msg);
    }
}
