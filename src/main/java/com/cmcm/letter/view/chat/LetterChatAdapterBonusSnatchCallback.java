package com.cmcm.letter.view.chat;

import com.cm.common.common.AsyncActionCallback;
import com.torrovex.cmvideo.chat.ChestManager;

/**
 * The answer to a tap on a red packet in the chat: a snatch that the server answered with its
 * result is shown on the adapter's thread (LetterChatAdapterBonusResultRunnable); a refused or
 * failed one shows nothing.
 */
final class LetterChatAdapterBonusSnatchCallback implements AsyncActionCallback {
    final LetterChatAdapterBonusClickListener clickListener;
    final String bonusId;
    final ChestManager.ChestItemBean bean;

    LetterChatAdapterBonusSnatchCallback(LetterChatAdapterBonusClickListener clickListener, String bonusId, ChestManager.ChestItemBean bean) {
        this.clickListener = clickListener;
        this.bonusId = bonusId;
        this.bean = bean;
    }

    @Override
    public final void onResult(int result, Object obj) {
        if (result == 1 && obj instanceof ChestManager.SnatchResult) {
            this.clickListener.adapter.handler.post(new LetterChatAdapterBonusResultRunnable(this, (ChestManager.SnatchResult) obj));
        }
    }
}
