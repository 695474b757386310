/*
 * Forwards the bottom entry dialog's close event to the fragment, which then calls
 * updateLiveControls with the argument false.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.manager.dialog.IDialogManager;

final class ChatFraAudioUpliveBottomEntryListener implements IDialogManager.OnBottomEntryDialogListener {
    final ChatFraAudioUplive fragment;

    ChatFraAudioUpliveBottomEntryListener(ChatFraAudioUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBottomEntryDialogClosed() {
        this.fragment.updateLiveControls(false);
    }
}
