/*
 * Decides from a new-user guide reply whether to show the gift guide. The guide task is posted to
 * the fragment's guide handler only for a result of type 1 that carries a
 * NewUserGuideMessage.Result with needGuide set; every other outcome just stores the guide flag as
 * true.
 */
package com.cmcm.cmlive.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.torrovex.cmvideo.chat.request.param.NewUserGuideMessage;

final class CMVideoPlayerFragmentGiftGuideCallback implements AsyncActionCallback {
    final CMVideoPlayerFragment fragment;

    CMVideoPlayerFragmentGiftGuideCallback(CMVideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int resultType, Object result) {
        // A null result would also fail the instanceof test, so the null check only makes that
        // case explicit.
        if (resultType != 1 || result == null || !(result instanceof NewUserGuideMessage.Result)) {
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("what_live_gift_guide", true);
        } else if (((NewUserGuideMessage.Result) result).needGuide) {
            fragment.guideHandler.post(new CMVideoPlayerFragmentGiftGuideTask(this));
        } else {
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("what_live_gift_guide", true);
        }
    }
}
