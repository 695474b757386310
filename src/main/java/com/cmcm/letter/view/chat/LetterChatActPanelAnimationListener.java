/*
 * Asks the activity's content view to lay itself out again when a panel animation ends, so the
 * layout is measured against the panel's final state. Start and repeat events do nothing.
 */
package com.cmcm.letter.view.chat;

import android.view.animation.Animation;

final class LetterChatActPanelAnimationListener implements Animation.AnimationListener {
    final LetterChatAct activity;

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    LetterChatActPanelAnimationListener(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        // The content view may not exist yet, so it is checked first.
        if (this.activity.contentView != null) {
            this.activity.contentView.requestLayout();
        }
    }
}
