package com.cmcm.cmlive.activity;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;

final class CMVideoPlayerFragmentGiftGuideTask implements Runnable {
    final CMVideoPlayerFragmentGiftGuideCallback outer;

    CMVideoPlayerFragmentGiftGuideTask(CMVideoPlayerFragmentGiftGuideCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // The guide flag is saved before showGiftGuide, so the guide is marked as shown even if
        // that step fails.
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("what_live_gift_guide", true);
        CMVideoPlayerFragment.showGiftGuide(outer.fragment);
    }
}
