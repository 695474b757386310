package com.cmcm.cmlive.activity;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;

final class CMVideoPlayerFragment$19$1 implements Runnable {
    final CMVideoPlayerFragment$19 outer;

    CMVideoPlayerFragment$19$1(CMVideoPlayerFragment$19 this$1) {
        outer = this$1;
    }

    @Override
    public final void run() {
        // The guide flag is saved before access$15100, so the guide is marked as shown even if
        // that step fails.
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("what_live_gift_guide", true);
        CMVideoPlayerFragment.access$15100(outer.fragment);
    }
}
