/*
 * Runs on the activity's handler and passes a successful beam-list result to the activity's audio
 * call control.
 */
package com.cmcm.letter.view.chat;

import com.cmcm.letter.vcall.msg.GroupAudioBeamListMessage;

final class LetterChatActBeamListResultRunnable implements Runnable {
    final LetterChatActBeamListCallback owner;
    final Object result;

    LetterChatActBeamListResultRunnable(LetterChatActBeamListCallback owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // This cast holds because the callback posts this runnable only after an instanceof check
        // on the same object.
        GroupAudioBeamListMessage.Result result = (GroupAudioBeamListMessage.Result) this.result;
        // If the call control has been cleared by the time this runs, the result is dropped.
        if (this.owner.activity.audioVcallControl != null) {
            this.owner.activity.audioVcallControl.onBeamListResult(result);
        }
    }
}
