package com.cmcm.letter.view.chat;

import android.view.View;

/** A tap on one action of a message's long-press menu, handed to its builder. */
final class LetterTipBuilder$1 implements View.OnClickListener {
    final LetterTipBuilder builder;
    final LetterTipItem item;

    LetterTipBuilder$1(LetterTipBuilder letterTipBuilder, LetterTipItem letterTipItem) {
        this.builder = letterTipBuilder;
        this.item = letterTipItem;
    }

    @Override
    public final void onClick(View v) {
        this.builder.onTipClick(this.item);
    }
}
