/*
 * Runnable that asks the fragment's first-recharge manager to show its dialog when first charge is
 * enabled, the account still qualifies as a first recharge, and the manager's show flag is set. It
 * clears that flag, reports the showing with the manager's live and anchor ids, then passes the
 * account's first-recharge info to the listener.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;

final class ChatFraWatchLiveFirstRechargeDialogRunnable implements Runnable {
	final ChatFraWatchLive fragment;
    ChatFraWatchLiveFirstRechargeDialogRunnable(ChatFraWatchLive fragment) {
        this.fragment = fragment;
    }
	
	@Override
    public void run() {

		if (this.fragment.firstRechargeManager != null) {
		    FirstRechargeManager manager = this.fragment.firstRechargeManager;
		    // show the first recharge dialog only once
		    if (manager.firstChargeEnabled && FirstRechargeManager.isFirstRecharge() && manager.dialogShow) {
		        // The flag is cleared and persisted before showing, so the dialog appears once
		        // even across restarts.
		        manager.dialogShow = false;
		        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("firstcharge_dialog_show", false);
		        FirstRechargeReport.reportFirstCharge(manager.liveId, manager.anchorId, 12, 1, "");
		        // With no listener, the flag stays cleared and the report is still sent, so later
		        // runs show nothing.
		        if (manager.listener != null) {
		            manager.listener.showRechargeDialog(AccountManager.getInstance().getOptionalInfo().firstRecharge);
		        }
		    }
		}
		
	}

}
