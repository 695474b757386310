/*
 * Turntable page callbacks. Finishing closes the turntable and then sets its state to 0, while
 * closing only closes it and leaves the state as it was.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.game.turnplate.TurnPlateH5Fragment;

final class ChatFraWatchLiveTurnPlateFinishCallback implements TurnPlateH5Fragment.OnFinishCallBack {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveTurnPlateFinishCallback(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onFinish() {
        this.fragment.closeTurnPlate();
        this.fragment.updateTurnPlateState(0);
    }

    @Override
    public final void onClose() {
        this.fragment.closeTurnPlate();
    }
}
