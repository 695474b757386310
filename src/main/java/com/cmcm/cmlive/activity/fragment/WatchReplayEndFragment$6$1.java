package com.cmcm.cmlive.activity.fragment;

import com.torrovex.money.util.KCoinInfo;

/**
 * Runs on the UI thread with the result of the coin request.
 */
final class WatchReplayEndFragment$6$1 implements Runnable {

    final WatchReplayEndFragment$6 parent;
    final int code;
    final Object result;

    WatchReplayEndFragment$6$1(WatchReplayEndFragment$6 parent, int code, Object result) {
        this.parent = parent;
        this.code = code;
        this.result = result;
    }

    @Override
    public final void run() {
        // Only code 1 carries a KCoinInfo. Any other code leaves the count already shown.
        if (this.code == 1) {
            KCoinInfo kCoinInfo = (KCoinInfo) this.result;
            parent.fragment.coinText.setText(kCoinInfo.coin + "");
        }
    }
}
