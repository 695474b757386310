/*
 * When the popup window is dismissed, any pending message 50 on the fragment's UI handler is
 * removed, so it is not delivered.
 */
package com.torrovex.cmvideo.chat.activity;

import android.widget.PopupWindow;

final class ChatFraAudioWatchLiveDismiss implements PopupWindow.OnDismissListener {
    final ChatFraAudioWatchLive fragment;

    ChatFraAudioWatchLiveDismiss(ChatFraAudioWatchLive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        this.fragment.uiHandler.removeMessages(50);
    }
}
