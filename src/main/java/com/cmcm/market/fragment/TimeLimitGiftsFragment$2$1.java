package com.cmcm.market.fragment;

import android.widget.Toast;

import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;

/**
 * Main-thread success handler for a gift purchase. It marks the pack bought, rebinds it at once,
 * then reloads from the server.
 */
final class TimeLimitGiftsFragment$2$1 implements Runnable {
    final TimeLimitGiftsFragment$2 parent;

    TimeLimitGiftsFragment$2$1(TimeLimitGiftsFragment$2 callback) {
        parent = callback;
    }

    @Override
    public final void run() {
        // The fragment may have been detached while the request ran.
        if (!parent.fragment.isAdded())
            return;

        if (parent.fragment.progressDialog != null) {
            parent.fragment.progressDialog.dismiss();
        }

        if (parent.fragment.giftInfo == null) {
            return;
        }

        ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.time_limit_buy_success_toast, Toast.LENGTH_SHORT);
        // Status 1 disables buying right away, before the reload returns. The timer keeps running
        // because restartTimer is false.
        parent.fragment.giftInfo.status = 1;
        TimeLimitGiftsFragment.bindGiftInfo(parent.fragment, parent.fragment.giftInfo, false);
        parent.fragment.loadGifts();
    }
}
