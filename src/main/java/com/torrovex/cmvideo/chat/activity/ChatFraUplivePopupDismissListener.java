/*
 * Passes a popup window's dismissal back to the fragment, which restores its own state through
 * restoreAfterPopup; the listener keeps no other state.
 */
package com.torrovex.cmvideo.chat.activity;

import android.widget.PopupWindow;

/**
 * Restores the fragment when the popup is dismissed.
 */
final class ChatFraUplivePopupDismissListener implements PopupWindow.OnDismissListener {
    final ChatFraUplive fragment;

    ChatFraUplivePopupDismissListener(ChatFraUplive chatFraUplive) {
        this.fragment = chatFraUplive;
    }

    @Override
    public final void onDismiss() {
        this.fragment.restoreAfterPopup();
    }
}
