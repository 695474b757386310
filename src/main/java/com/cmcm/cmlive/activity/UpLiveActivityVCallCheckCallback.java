package com.cmcm.cmlive.activity;

import com.cm.common.common.AsyncActionCallback;
import com.torrovex.cmvideo.chat.vcall.sevencontrol.msg.SevenVCallCheckTypeMessage;

final class UpLiveActivityVCallCheckCallback implements AsyncActionCallback {
    final UpLiveActivity activity;

    UpLiveActivityVCallCheckCallback(UpLiveActivity upLiveActivity) {
        this.activity = upLiveActivity;
    }

    @Override
    public final void onResult(final int result, final Object resultMsg) {
        this.activity.handler.post(new Runnable() {
            @Override
            public final void run() {
                // Checked on the main thread so the fragment is still attached when the result is
                // delivered; other result codes are dropped.
                if (result == 1) {
                    // Cached on the activity so the check type result stays available after this
                    // callback, for the prepare page that follows the cover page (restartPrepare).
                    activity.vcallCheckResult = (SevenVCallCheckTypeMessage.Result) resultMsg;
                }
                if (result == 1 && activity.prepareFragment != null && activity.prepareFragment.isAdded()) {
                    activity.prepareFragment.onVCallCheckResult(activity.vcallCheckResult);
                }
            }
        });
    }
}
