/*
 * Handles the reply to a cancel request by posting a toast onto the manager's handler: a success
 * toast for result code 1 and a failure toast otherwise. Unlike the apply callback, it has no
 * in-flight flag to clear.
 */
package com.torrovex.cmvideo.chat.grouplive.utils;

import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;

/**
 * 取消申请url回调
 */
public final class CancelApplyCallback implements AsyncActionCallback {
    final GroupliveDataMgr mgr;
    /**
     * Set to true by the only constructor, so both toasts are always shown.
     */
    final boolean showToast;

    public CancelApplyCallback(GroupliveDataMgr mgr) {
        this.mgr = mgr;
        this.showToast = true;
    }

    @Override
    public void onResult(final int resultCode, final Object result) {
        // Posting moves the toast onto the handler's thread, whichever thread delivers the reply.
        mgr.handler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 1) {
                    if (showToast) {
                        ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_cancel_success),
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    if (showToast) {
                        ToastUtils.show(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.co_broadcast_apply_cancel_fail),
                                Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }
}
