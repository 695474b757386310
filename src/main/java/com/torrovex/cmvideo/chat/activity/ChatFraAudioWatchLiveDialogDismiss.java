/*
 * Dialog dismiss listener for the watch fragment. Its onDismiss does nothing, so dismissing the
 * dialog leaves the fragment's state unchanged.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

final class ChatFraAudioWatchLiveDialogDismiss implements DialogInterface.OnDismissListener {
    final ChatFraAudioWatchLive fragment;

    ChatFraAudioWatchLiveDialogDismiss(ChatFraAudioWatchLive chatFraAudioWatchLive) {
        this.fragment = chatFraAudioWatchLive;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
