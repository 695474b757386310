/*
 * Reapplies the activity's chat mode when a dialog closes, using the activity's current
 * kingdomChat flag.
 */
package com.cmcm.letter.view.chat;

import android.content.DialogInterface;

final class LetterChatActChatModeDismissListener implements DialogInterface.OnDismissListener {
    final LetterChatAct activity;

    LetterChatActChatModeDismissListener(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    public final void onDismiss(DialogInterface dialog) {
        // Skipped once the activity is finishing or destroyed, so no view update runs on a screen
        // that is being torn down.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            LetterChatAct letterChatAct = this.activity;
            letterChatAct.updateChatMode(letterChatAct.kingdomChat);
        }
    }
}
