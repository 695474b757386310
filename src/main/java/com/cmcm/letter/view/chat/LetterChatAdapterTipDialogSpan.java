/*
 * Makes a run of text open the adapter's tip dialog when tapped, and draws it without the usual
 * underline of a clickable span.
 */
package com.cmcm.letter.view.chat;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class LetterChatAdapterTipDialogSpan extends ClickableSpan {
    final LetterChatAdapter adapter;

    LetterChatAdapterTipDialogSpan(LetterChatAdapter letterChatAdapter) {
        this.adapter = letterChatAdapter;
    }

    @Override
    public final void onClick(View view) {
        LetterChatAdapter.showTipDialog(this.adapter);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Because super is not called, the link colour is not applied either; only the underline
        // is switched off.
        textPaint.setUnderlineText(false);
    }
}
