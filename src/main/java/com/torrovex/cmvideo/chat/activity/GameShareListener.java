/*
 * Connects the eat-game share screen's buttons to the game: confirming shares the recorded video
 * through the fragment, while cancelling queues a cancel task on the game manager's handler.
 * Cancelling does nothing if the manager or its handler is absent.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.cmlive.activity.fragment.EatGameShareFragment;
import com.cmcm.game.eat.EatGameManager;

final class GameShareListener implements EatGameShareFragment.OnGameShareListener {
    final ChatFraUplive fragment;

    GameShareListener(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public void onShareConfirmed() {
        this.fragment.shareEatGameVideo();
    }

    @Override
    public void onShareCancelled() {
        if (this.fragment.eatGameManager != null) {
            EatGameManager manager = this.fragment.eatGameManager;
            if (manager.handler != null) {
                manager.handler.post(new EatGameManager.ShareCancelTask(manager));
            }
        }
    }
}
