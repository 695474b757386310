package com.cmcm.game.livestar;

import android.view.View;

/** The one-draw button: a draw of the wheel's oneDrawCount turns. */
public final class LuckyView$1 implements View.OnClickListener {
    final LuckyView luckyView;

    public LuckyView$1(LuckyView luckyView) {
        this.luckyView = luckyView;
    }

    @Override
    public final void onClick(View view) {
        luckyView.onDrawClick(luckyView.oneDrawCount);
    }
}
