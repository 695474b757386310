/*
 * Toggles the clicked share view, but only when pendingText is non-empty and the last group share
 * stored for this account and pendingText is older than the cloud-configured interval; otherwise
 * it shows a toast.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.CloudConfigDefine;
import com.torrovex.cmvideo.chat.util.CustomToast;

class UpLivePrepareFragmentGroupShareClickListener implements View.OnClickListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentGroupShareClickListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // A null pendingText and an empty one give different toasts, and neither changes any
        // selected state.
        if (this.outer.pendingText == null) {
            CustomToast.show(ApplicationDelegate.getContext(), R.string.no_fam, 2500);
        } else if (this.outer.pendingText.equals("")) {
            CustomToast.show(ApplicationDelegate.getContext(), R.string.try_later, 2500);
        } else {
            // startTime holds the time elapsed since the stored group share time.
            this.outer.startTime = System.currentTimeMillis() - ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getGroupShareTime(AccountManager.getInstance().getAccountId(), this.outer.pendingText);
            // The interval is in minutes, e.g. 5 gives 5*60*1000 = 300000 ms, so a share 120000 ms
            // ago is refused.
            if (this.outer.startTime < ((long) ((CloudConfigDefine.getGroupShareInterval() * 60) * 1000))) {
                // When too recent, shareGroup is forced off instead of the view being toggled.
                this.outer.shareGroup.setSelected(false);
                CustomToast.showText(ApplicationDelegate.getContext(), ApplicationDelegate.getContext().getString(R.string.share_too_frequent, new Object[]{Integer.valueOf(CloudConfigDefine.getGroupShareInterval())}), 2500);
                return;
            }
            v.setSelected(!v.isSelected());
        }
    }
}
