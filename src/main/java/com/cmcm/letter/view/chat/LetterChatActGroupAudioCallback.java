/*
 * Lets the audio call control call back into the chat activity. It hides the panels on item
 * clicks, hides the loading view when the online list is empty, and refreshes the call when
 * beaming stops.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.cmcm.live.audio.AudioLiveVcallControl;

final class LetterChatActGroupAudioCallback implements AudioLiveVcallControl.IGroupAudioVcallCallback {
    final LetterChatAct activity;

    @Override // com.cmcm.live.audio.AudioLiveVcallControl.IGroupAudioVcallCallback
    public final void onBeamStart() {
    }

    LetterChatActGroupAudioCallback(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // com.cmcm.live.audio.AudioLiveVcallControl.IGroupAudioVcallCallback
    public final boolean interceptItemClick() {
        this.activity.hidePanels(true);
        return this.activity.keepAlive;
    }

    @Override // com.cmcm.live.audio.AudioLiveVcallControl.IGroupAudioVcallCallback
    public final void onOnlineListEmpty() {
        if (this.activity.loadingView != null) {
            this.activity.loadingView.setVisibility(View.GONE);
        }
    }

    @Override // com.cmcm.live.audio.AudioLiveVcallControl.IGroupAudioVcallCallback
    public final void onBeamStop() {
        // Refreshes only while the activity marks a call as active, so a stop that comes after the
        // call has ended changes nothing.
        if (this.activity.vcallActive) {
            this.activity.refreshVcall();
        }
    }
}
