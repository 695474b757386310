package com.cmcm.game.livestar;

import android.view.View;

/** The ten-draw button: a draw of the wheel's tenDrawCount turns. */
public final class LuckyView$2 implements View.OnClickListener {
    final LuckyView luckyView;

    public LuckyView$2(LuckyView luckyView) {
        this.luckyView = luckyView;
    }

    @Override
    public final void onClick(View view) {
        luckyView.onDrawClick(luckyView.tenDrawCount);
    }
}
