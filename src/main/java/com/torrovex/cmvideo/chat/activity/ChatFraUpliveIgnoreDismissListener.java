/*
 * Lets a dialog close with no follow-up work: onDismiss has an empty body, so closing the dialog
 * changes nothing in the fragment.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.DialogInterface;

/**
 * Dismiss listener that does nothing.
 */
final class ChatFraUpliveIgnoreDismissListener implements DialogInterface.OnDismissListener {
    final ChatFraUplive fragment;

    ChatFraUpliveIgnoreDismissListener(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
