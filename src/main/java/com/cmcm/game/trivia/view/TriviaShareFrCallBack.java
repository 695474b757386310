package com.cmcm.game.trivia.view;

/**
 * Told when the trivia share panel closes, so the room can take it away.
 */
public interface TriviaShareFrCallBack {
    void onClose();
}
