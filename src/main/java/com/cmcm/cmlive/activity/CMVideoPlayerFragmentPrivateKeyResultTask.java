/*
 * Acts on the private key result on the fragment's handler: a successful result goes to
 * onPrivateKeyReceived, and a failed one stops the player.
 */
package com.cmcm.cmlive.activity;

import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;

final class CMVideoPlayerFragmentPrivateKeyResultTask implements Runnable {
    final boolean success;
    final CMVideoPlayerFragmentPrivateKeyCallback parent;
    final Object result;

    CMVideoPlayerFragmentPrivateKeyResultTask(CMVideoPlayerFragmentPrivateKeyCallback parent, boolean success, Object result) {
        this.parent = parent;
        this.success = success;
        this.result = result;
    }

    @Override
    public final void run() {
        // A fragment that is not alive gets neither the failure handling nor the result.
        if (!parent.outer.fragment.isFragmentAlive()) {
            return;
        }
        if (!success) {
            // On failure a toast is shown before stopPlayer, and the key result is never passed
            // on.
            ToastUtils.show(parent.outer.fragment.getActivity(), parent.outer.fragment.getResources().getString(R.string.paid_pay_failed), 0);
            parent.outer.fragment.stopPlayer();
            return;
        }
        CMVideoPlayerFragment.onPrivateKeyReceived(parent.outer.fragment, result);
    }
}
