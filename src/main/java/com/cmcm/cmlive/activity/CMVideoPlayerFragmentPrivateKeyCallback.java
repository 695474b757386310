/*
 * Receives the private key request result and hands it, with its success flag, to a result task
 * posted on the fragment's handler, so the outcome is handled there and not on the calling thread.
 */
package com.cmcm.cmlive.activity;

import com.cmcm.live.pay.PaidLiveRequestManager;

final class CMVideoPlayerFragmentPrivateKeyCallback implements PaidLiveRequestManager.PaidCallback {
    final CMVideoPlayerFragmentPaidDialogListener outer;

    CMVideoPlayerFragmentPrivateKeyCallback(CMVideoPlayerFragmentPaidDialogListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(boolean ok, Object result) {
        outer.fragment.handler.post(new CMVideoPlayerFragmentPrivateKeyResultTask(this, ok, result));
    }
}
