package com.cmcm.live.pay;

import com.cm.common.common.AsyncActionCallback;

/**
 * The private-key request's answer, handed to the paid callback: result 1 is success.
 */
public final class PaidLiveRequestManager$2 implements AsyncActionCallback {
    private final PaidLiveRequestManager manager;
    private final PaidLiveRequestManager.PaidCallback callback;

    public PaidLiveRequestManager$2(PaidLiveRequestManager manager, PaidLiveRequestManager.PaidCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int result, Object obj) {
        manager.deliver(callback, result == 1, obj);
    }
}
