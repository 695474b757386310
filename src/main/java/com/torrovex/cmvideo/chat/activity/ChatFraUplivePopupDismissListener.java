package com.torrovex.cmvideo.chat.activity;

import android.widget.PopupWindow;

/**
 * Restores the fragment when the popup is dismissed.
 */
final class ChatFraUplivePopupDismissListener implements PopupWindow.OnDismissListener {
    final ChatFraUplive this$0;

    ChatFraUplivePopupDismissListener(ChatFraUplive chatFraUplive) {
        this.this$0 = chatFraUplive;
    }

    @Override
    public final void onDismiss() {
        this.this$0.restoreAfterPopup();
    }
}
