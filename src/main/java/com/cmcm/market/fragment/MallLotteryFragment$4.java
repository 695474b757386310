package com.cmcm.market.fragment;

import com.cm.common.common.AsyncActionCallback;

import java.util.ArrayList;

/**
 * The lottery's announcements: shown in the flipper on the main thread, or the bar hidden when the
 * request fails.
 */
final class MallLotteryFragment$4 implements AsyncActionCallback {
    final MallLotteryFragment fragment;

    MallLotteryFragment$4(MallLotteryFragment fragment) {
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
                if (result == 1 && objParam instanceof ArrayList) {
                    MallLotteryFragment.showAnnounce(fragment, (ArrayList) objParam);
                } else {
                    fragment.hideAnnounce();
                }
            }
        });
    }
}
