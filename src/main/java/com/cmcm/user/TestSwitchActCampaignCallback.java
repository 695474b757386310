/*
 * Hands the ad request's code and data to the activity's mainHandler, whatever thread calls
 * onResult, so TestSwitchActCampaignResultRunnable handles them on the main thread.
 */
package com.cmcm.user;

import com.cm.common.common.AsyncActionCallback;

final class TestSwitchActCampaignCallback implements AsyncActionCallback {
    final TestSwitchAct activity;

    TestSwitchActCampaignCallback(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, Object data) {
        activity.mainHandler.post(new TestSwitchActCampaignResultRunnable(this, code, data));
    }
}
