package com.cmcm.letter.view.chat;

/**
 * Told when the chat's blockade state changes, so the screen refreshes.
 */
public interface ChatBlockadeInterface {
    void onBlockadeChanged(boolean bRefreshAll);
}
