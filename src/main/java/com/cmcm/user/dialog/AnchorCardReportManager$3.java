package com.cmcm.user.dialog;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.R;

/**
 * Result of the mute request.
 */
final class AnchorCardReportManager$3 implements AsyncActionCallback {
    final AnchorCardReportManager manager;

    AnchorCardReportManager$3(AnchorCardReportManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(final int result, Object errorMsg) {
        // The result may arrive off the main thread, so the toast is posted to the main-looper
        // handler.
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                // Any result other than 1 counts as failure.
                if (result != 1) {
                    ToastUtils.showResource(ApplicationDelegate.getAppContext(), R.string.admin_no_have_pre_mute, 0);
                }
            }
        });
    }
}
