/*
 * Hides the input panel's tip when the chat list is touched.
 */
package com.cmcm.letter.view.chat;

import android.view.MotionEvent;
import android.view.View;

final class LetterChatActListTouchListener implements View.OnTouchListener {
    final LetterChatAct activity;

    LetterChatActListTouchListener(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    public final boolean onTouch(View v, MotionEvent motionEvent) {
        if (!(this.activity.inputPanel == null || this.activity.inputPanel.tipView.getVisibility() != View.VISIBLE)) {
            this.activity.inputPanel.hideTip();
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls and handles
        // clicks as usual.
        return false;
    }
}
