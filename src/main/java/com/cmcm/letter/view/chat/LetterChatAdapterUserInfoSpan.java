/*
 * Makes a run of text request the chat user's info from the adapter when tapped, drawn without an
 * underline.
 */
package com.cmcm.letter.view.chat;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class LetterChatAdapterUserInfoSpan extends ClickableSpan {
    final LetterChatAdapter adapter;

    LetterChatAdapterUserInfoSpan(LetterChatAdapter letterChatAdapter) {
        this.adapter = letterChatAdapter;
    }

    @Override
    public final void onClick(View view) {
        LetterChatAdapter.requestChatUserInfo(this.adapter);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Skipping the super call also leaves the link colour unapplied.
        textPaint.setUnderlineText(false);
    }
}
