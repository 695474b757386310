package com.cmcm.letter.view.chat;

import android.widget.PopupWindow;

final class LetterChatAct$9$1 implements PopupWindow.OnDismissListener {
    final /* synthetic */ LetterChatAct$9 owner;

    LetterChatAct$9$1(LetterChatAct$9 letterChatAct$9) {
        this.owner = letterChatAct$9;
    }

    /**
     * Clearing the field lets a new popup be made after this one is dismissed.
     */
    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        this.owner.this$0.tipPopupWindow = null;
    }
}
