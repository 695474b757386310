package com.cmcm.market.fragment;

import android.widget.Toast;

import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;

/**
 * Main-thread failure handler for a gift purchase. It hides the progress dialog and shows a
 * failure toast. The button state is not changed, so the user can retry.
 */
final class TimeLimitGiftsFragment$2$2 implements Runnable {
    final TimeLimitGiftsFragment$2 parent;

    TimeLimitGiftsFragment$2$2(TimeLimitGiftsFragment$2 callback) {
        parent = callback;
    }

    @Override
    public final void run() {
        // Skips the UI work if the fragment was detached during the request.
        if (!parent.fragment.isAdded()) {
            return;
        }
        if (parent.fragment.progressDialog != null) {
            parent.fragment.progressDialog.dismiss();
        }
        ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.transaction_failed_toast, Toast.LENGTH_SHORT);
    }
}
