package com.cmcm.letter.view.chat;

import com.cm.common.common.AsyncActionCallback;
import com.torrovex.cmvideo.chat.ChestManager;

/**
 * The answer to a tap on a red packet in the chat: a snatch that the server answered with its
 * result is shown on the adapter's thread ($19$1$1); a refused or failed one shows nothing.
 */
final class LetterChatAdapter$19$1 implements AsyncActionCallback {
    final LetterChatAdapter$19 clickListener;
    final String val$bonusId;
    final ChestManager.ChestItemBean val$bean;

    LetterChatAdapter$19$1(LetterChatAdapter$19 clickListener, String bonusId, ChestManager.ChestItemBean bean) {
        this.clickListener = clickListener;
        this.val$bonusId = bonusId;
        this.val$bean = bean;
    }

    @Override
    public final void onResult(int result, Object obj) {
        if (result == 1 && obj instanceof ChestManager.SnatchResult) {
            this.clickListener.adapter.handler.post(new LetterChatAdapter$19$1$1(this, (ChestManager.SnatchResult) obj));
        }
    }
}
