package com.cmcm.market.fragment;

import com.cmcm.game.livestar.LuckyView;

import java.util.ArrayList;

/**
 * The wheel has stopped on the draw's awards: the result dialog shows them (or the error, when the
 * first award's id is -1).
 */
final class MallLotteryFragment$1 implements LuckyView.AwardInterface {
    final MallLotteryFragment fragment;

    MallLotteryFragment$1(MallLotteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAward(ArrayList<LuckyView.AwardInfo> awards) {
        MallLotteryFragment.showDrawResult(fragment, awards);
    }
}
