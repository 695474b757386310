/*
 * Runnable that prompts the fragment's first-recharge manager to show its charge guide, passing
 * the fixed value 1 to that call.
 */
package com.torrovex.cmvideo.chat.activity;

final class ChatFraWatchLiveGuideChargeRunnable implements Runnable {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveGuideChargeRunnable(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void run() {
        // Does nothing if there is no recharge manager.
        if (this.fragment.firstRechargeManager != null) {
            this.fragment.firstRechargeManager.showGuideCharge(1);
        }
    }
}
