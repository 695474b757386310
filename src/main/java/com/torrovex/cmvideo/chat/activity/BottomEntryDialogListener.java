/*
 * Forwards the bottom-entry dialog's dismissal to the owning fragment by clearing its showing
 * flag, and holds nothing but that fragment reference.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.manager.dialog.IDialogManager;

final class BottomEntryDialogListener implements IDialogManager.OnBottomEntryDialogListener {
    final ChatFraUplive fragment;

    BottomEntryDialogListener(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public void onBottomEntryDismissed() {
        this.fragment.setBottomEntryDialogShowing(false);
    }
}
