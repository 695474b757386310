/*
 * Clears the activity's tip popup reference when that popup is dismissed. It reaches the activity
 * through its owning long-click listener, so the activity no longer holds a closed popup.
 */
package com.cmcm.letter.view.chat;

import android.widget.PopupWindow;

final class LetterChatActTipDismissListener implements PopupWindow.OnDismissListener {
    final LetterChatActContentLongClickListener owner;

    LetterChatActTipDismissListener(LetterChatActContentLongClickListener owner) {
        this.owner = owner;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        this.owner.activity.tipPopupWindow = null;
    }
}
