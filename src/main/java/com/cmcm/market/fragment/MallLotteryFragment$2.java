package com.cmcm.market.fragment;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.game.livestar.LuckyView;
import com.cmcm.game.livestar.message.DrawMsg;

/**
 * A draw button was tapped: the draw of that many turns is requested for the activity, and its
 * reply goes back to the wheel through the listener it handed over (which onDestroy drops, so a
 * late reply reaches no wheel). The reply's returnGold is the balance after the draw.
 */
final class MallLotteryFragment$2 implements LuckyView.DrawClickListener {
    final MallLotteryFragment fragment;

    MallLotteryFragment$2(MallLotteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDrawClick(int count, LuckyView.DoDrawListener listener) {
        fragment.drawListener = listener;
        HttpManager.send(new DrawMsg(fragment.actId, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                fragment.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LuckyView.DoDrawListener wheel = fragment.drawListener;
                        if (wheel == null || !fragment.isActivityAlive()) {
                            return;
                        }
                        DrawMsg.Result draw = result == 1 && obj instanceof DrawMsg.Result ? (DrawMsg.Result) obj : null;
                        if (draw != null && draw.drawList != null && !draw.drawList.isEmpty()) {
                            MallLotteryFragment.updateCoinCount(fragment, draw.returnGold);
                            wheel.onDrawResult(draw.drawList);
                        } else {
                            wheel.onDrawFailed();
                        }
                    }
                });
            }
        }, count));
    }
}
