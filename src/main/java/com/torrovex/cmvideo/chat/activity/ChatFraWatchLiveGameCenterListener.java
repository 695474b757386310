/*
 * Routes game-center clicks to the fragment. A game opens the game-center dialog for that entry.
 * The box click goes to the fragment's bonus listener, and the turntable click asks the gift
 * operation to show the turntable.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.gamecenter.GameCenterManager;
import com.torrovex.cmvideo.chat.gamecenter.bean.GameCenterInfo;

final class ChatFraWatchLiveGameCenterListener implements GameCenterManager.GameCenterListener {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveGameCenterListener(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onGameClick(GameCenterInfo gameCenterInfo) {
        this.fragment.showGameCenterDialog(gameCenterInfo);
    }

    @Override
    public final void onBoxClick() {
        // Box and turntable clicks are ignored while their target is null.
        if (this.fragment.bonusClickListener != null) {
            this.fragment.bonusClickListener.onBonusClick();
        }
    }

    @Override
    public final void onTurntableClick() {
        if (this.fragment.giftOperation != null) {
            this.fragment.giftOperation.showTurntable();
        }
    }
}
