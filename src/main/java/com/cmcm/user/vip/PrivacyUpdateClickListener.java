package com.cmcm.user.vip;

import android.view.View;

import com.cm.util.PostALGDataUtil;

/**
 * Forwards a click on the privacy layout's update button to the subscribe button.
 */
class PrivacyUpdateClickListener implements View.OnClickListener {
    /**
     * Kept as a strong reference, so this listener lives no longer than the activity's own views.
     */
    final VipActivity vipActivity;

    PrivacyUpdateClickListener(VipActivity activity) {
        this.vipActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reports the click, then runs the subscribe button's own click handler so both entries
        // share one purchase path.
        if (this.vipActivity.subscribeButton != null) {
            PostALGDataUtil.report(1417);
            this.vipActivity.subscribeButton.performClick();
        }
    }
}
