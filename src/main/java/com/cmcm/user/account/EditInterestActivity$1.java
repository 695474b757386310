package com.cmcm.user.account;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;

//得到推荐标签
final class EditInterestActivity$1 implements AsyncActionCallback {
    final EditInterestActivity activity;


    EditInterestActivity$1(EditInterestActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the result to the activity's handler, which decides success from arg1.
     */
    @Override
    public final void onResult(int errorCode, Object result) {
        Message msg = Message.obtain();
        msg.obj = result;
        msg.arg1 = errorCode;
        this.activity.handler.sendMessage(msg);
    }
}
