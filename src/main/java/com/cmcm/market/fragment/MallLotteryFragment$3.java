package com.cmcm.market.fragment;

import android.view.View;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.market.model.LotteryInfoMessage;

/**
 * The lottery's activity info: on the main thread the spinner goes, then the wheel is bound and
 * the announcements are loaded, or the network error view shows when the request fails.
 */
final class MallLotteryFragment$3 implements AsyncActionCallback {
    final MallLotteryFragment fragment;

    MallLotteryFragment$3(MallLotteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final int result, final Object objParam) {
        fragment.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!fragment.isActivityAlive()) {
                    return;
                }
                fragment.loadingView.setVisibility(View.GONE);
                if (result == 1 && objParam instanceof LotteryInfoMessage.Result) {
                    MallLotteryFragment.bindLotteryInfo(fragment, (LotteryInfoMessage.Result) objParam);
                    MallLotteryFragment.loadAnnounce(fragment);
                } else {
                    fragment.errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
