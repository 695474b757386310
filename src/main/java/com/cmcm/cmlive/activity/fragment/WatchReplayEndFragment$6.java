package com.cmcm.cmlive.activity.fragment;

import com.cm.common.common.AsyncActionCallback;

/**
 * Callback for the video coin request. It moves the result to the UI thread.
 */
final class WatchReplayEndFragment$6 implements AsyncActionCallback {

    final WatchReplayEndFragment fragment;

    WatchReplayEndFragment$6(WatchReplayEndFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int code, Object object) {
        // Results that arrive after the activity is gone are dropped before anything is posted.
        if (!this.fragment.isActivityAlive()) {
            return;
        }

        this.fragment.handler3.post(new WatchReplayEndFragment$6$1(this, code, object));
    }
}
