/*
 * Handles the reply to an apply request by clearing the caller's in-flight flag and showing a
 * toast for the outcome. The work is posted to the manager's handler, so the flag change and the
 * toast run on that handler's thread rather than on whichever thread delivers the reply.
 */
package com.torrovex.cmvideo.chat.grouplive.utils;

import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyOrCancelMessage;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 申请/取消url回调
 */
public final class ApplyOrCancelCallback implements AsyncActionCallback {
    final GroupliveDataMgr mgr;
    /**
     * Shared with GroupliveDataMgr.sendApply, which set it to true before sending; it is cleared
     * here when the reply is handled.
     */
    final AtomicBoolean sending;

    public ApplyOrCancelCallback(GroupliveDataMgr mgr, AtomicBoolean sending) {
        this.mgr = mgr;
        this.sending = sending;
    }

    @Override
    public void onResult(final int resultCode, final Object result) {
        mgr.handler.post(new Runnable() {
            @Override
            public void run() {
                // This is cleared first, whatever the outcome, so a later sendApply call is
                // allowed again.
                sending.compareAndSet(true, false);
                if (resultCode == 1) {
                    // A result code of 1 is taken to carry an ApplyOrCancelMessage.Result. Its
                    // code then picks the toast: 200 gives the success text, 1008 the forbid-live
                    // text, and any other value the failure text.
                    ApplyOrCancelMessage.Result res = (ApplyOrCancelMessage.Result) result;
                    if (res.code == 200) {
                        ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_send_success),
                                Toast.LENGTH_SHORT);
                    } else if (res.code == 1008) {
                        ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.vcall_forbid_live),
                                Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_send_fail),
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_send_fail),
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
