package com.cmcm.market.fragment;

import com.cmcm.market.CommonActivityListerner;
import com.cmcm.market.model.ReceiveTimeLimitGiftsMessage;

/**
 * A gift pack purchase's answer, handed to the main thread: $2$1 on success, $2$2 on failure.
 */
final class TimeLimitGiftsFragment$2 implements CommonActivityListerner<ReceiveTimeLimitGiftsMessage.Result> {
    final TimeLimitGiftsFragment fragment;

    TimeLimitGiftsFragment$2(TimeLimitGiftsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(ReceiveTimeLimitGiftsMessage.Result result) {
        fragment.uiHandler.post(new TimeLimitGiftsFragment$2$1(this));
    }

    @Override
    public final void onFailure() {
        fragment.uiHandler.post(new TimeLimitGiftsFragment$2$2(this));
    }
}
