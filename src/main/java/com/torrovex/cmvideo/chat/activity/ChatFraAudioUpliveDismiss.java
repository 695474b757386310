/*
 * Dialog dismiss listener bound to the audio broadcast fragment. Its onDismiss takes no action, so
 * dismissing the dialog changes no state.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

final class ChatFraAudioUpliveDismiss implements DialogInterface.OnDismissListener {
    final ChatFraAudioUplive fragment;

    ChatFraAudioUpliveDismiss(ChatFraAudioUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
