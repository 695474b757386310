/*
 * Runs on the main thread after a campaign ad request. If the activity is still alive, it hides
 * the loading indicator and then either opens the returned url on success or toasts the code on
 * failure.
 */
package com.cmcm.user;

import com.cmcm.cmlive.activity.CampaignAdMessage;
import com.cmcm.live.utils.GotoUtil;

final class TestSwitchActCampaignResultRunnable implements Runnable {
    final TestSwitchActCampaignCallback callback;
    final int code;
    final Object data;

    TestSwitchActCampaignResultRunnable(TestSwitchActCampaignCallback callback, int code, Object data) {
        this.callback = callback;
        this.code = code;
        this.data = data;
    }

    @Override
    public final void run() {
        boolean isAlive = !(callback.activity.isFinishing() || callback.activity.isDestroyed());
        if (isAlive) {
            callback.activity.hideLoading2();
            // Success needs code 1 and non-null data; code 1 with null data toasts as a failure,
            // and data of another type is ignored.
            if (code == 1 && data != null) {
                if (data instanceof CampaignAdMessage.Result) {
                    CampaignAdMessage.Result res = (CampaignAdMessage.Result) data;
                    TestSwitchAct.showToast("success uri = " + res.url);
                    GotoUtil.getInstance();
                    GotoUtil.goTo(callback.activity, res.url);
                }
            } else {
                TestSwitchAct.showToast("failed code = " + code);
            }
        }
    }
}
