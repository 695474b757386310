package com.cmcm.letter.view.chat;

import com.cmcm.letter.vcall.msg.GroupAudioBeamListMessage;

final class LetterChatAct$17$1 implements Runnable {
    final /* synthetic */ LetterChatAct$17 owner;
    final /* synthetic */ Object val$result;

    LetterChatAct$17$1(LetterChatAct$17 letterChatAct$17, Object obj) {
        this.owner = letterChatAct$17;
        this.val$result = obj;
    }

    /**
     * Runs on the handler thread; the caller has already checked the type, so the cast holds.
     * Skipped when the call control is gone.
     */
    @Override // java.lang.Runnable
    public final void run() {
        GroupAudioBeamListMessage.Result result = (GroupAudioBeamListMessage.Result) this.val$result;
        if (this.owner.activity.audioVcallControl != null) {
            this.owner.activity.audioVcallControl.onBeamListResult(result);
        }
    }
}
