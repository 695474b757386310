/*
 * Adapts the first-recharge dialog's callbacks to the live-watch fragment. A close re-runs
 * onHostEnter only when no gift panel is open or it is closed. A message reaches the chat only
 * while the "bottom_firstCharge" entry key is enabled. An action string opens the recharge web
 * dialog.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeManager;

import io.rong.imlib.model.MessageContent;

final class ChatFraWatchLiveFirstRechargeDialogListener implements FirstRechargeManager.DialogOperationListener {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveFirstRechargeDialogListener(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onDialogClose() {
        if (this.fragment.giftFragment == null || this.fragment.giftFragment.closed) {
            this.fragment.onHostEnter();
        }
    }

    @Override
    public final void onDialogMessage(MessageContent messageContent) {
        if (this.fragment.liveDataManager != null && this.fragment.liveDataManager.isEntryKeyEnabled("bottom_firstCharge")) {
            this.fragment.onRongMessage(messageContent);
        }
    }

    @Override
    public final void onDialogAction(String action) {
        this.fragment.showRechargeH5Dialog(action);
    }
}
