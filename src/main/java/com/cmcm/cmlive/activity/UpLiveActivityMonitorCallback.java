/*
 * Async callback that ignores its result and message and posts an UpLiveActivityMonitorEventTask
 * to the activity's handler, so the monitor event is sent on the handler's thread.
 */
package com.cmcm.cmlive.activity;

import com.cm.common.common.AsyncActionCallback;

final class UpLiveActivityMonitorCallback implements AsyncActionCallback {
    final UpLiveActivity activity;

    UpLiveActivityMonitorCallback(UpLiveActivity upLiveActivity) {
        this.activity = upLiveActivity;
    }

    @Override
    public final void onResult(int result, Object resultMsg) {
        this.activity.handler.post(new UpLiveActivityMonitorEventTask(this));
    }
}
