package com.cmcm.market.fragment;

import com.cmcm.market.CommonActivityListerner;
import com.cmcm.market.model.TimeLimitGiftsInfoMessage;

/**
 * The time-limited pack's info: bound on the main thread with the countdown restarted; a failure
 * leaves the page as it is.
 */
final class TimeLimitGiftsFragment$1 implements CommonActivityListerner<TimeLimitGiftsInfoMessage.Result> {
    final TimeLimitGiftsFragment fragment;

    TimeLimitGiftsFragment$1(TimeLimitGiftsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(final TimeLimitGiftsInfoMessage.Result result) {
        fragment.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached, and its views released, while the request ran.
                if (!fragment.isAdded() || fragment.timerView == null) {
                    return;
                }
                TimeLimitGiftsFragment.bindGiftInfo(fragment, result, true);
            }
        });
    }
}
