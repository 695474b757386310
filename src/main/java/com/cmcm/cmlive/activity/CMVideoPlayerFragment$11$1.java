package com.cmcm.cmlive.activity;

import com.cmcm.live.pay.PaidLiveRequestManager;

/**
 * Receives the private-key result and posts it to the fragment handler.
 */
final class CMVideoPlayerFragment$11$1 implements PaidLiveRequestManager.PaidCallback {
    final CMVideoPlayerFragment$11 outer;

    CMVideoPlayerFragment$11$1(CMVideoPlayerFragment$11 this$1) {
        outer = this$1;
    }

    @Override
    public final void onResult(boolean z, Object obj) {
        // Nothing touches views here; the posted runnable checks that the fragment is alive.
        outer.fragment.handler.post(new CMVideoPlayerFragment$11$1$1(this, z, obj));
    }
}
