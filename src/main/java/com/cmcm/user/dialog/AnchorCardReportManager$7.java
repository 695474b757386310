package com.cmcm.user.dialog;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.R;
import com.ralviria.recordlib.service.util.KewlLiveLogger;

/**
 * Result of the unblock request. Unlike the block result, it is not posted to the main thread.
 */
final class AnchorCardReportManager$7 implements AsyncActionCallback {
    final AnchorCardReportManager manager;

    AnchorCardReportManager$7(AnchorCardReportManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(int result, Object errorMsg) {
        if (result == 1) {
            this.manager.isBlocked = false;
        } else {
            // The toast is shown on whatever thread delivers the callback.
            ToastUtils.showResource(ApplicationDelegate.getAppContext(), R.string.admin_no_have_pre_block, 0);
        }
        // The log line is written for both success and failure.
        KewlLiveLogger.log("AnchorDialog removeFromBlacklist, result:" + result + ", errorMsg:" + errorMsg + ", uid:" + this.manager.userId + ", name:" + this.manager.userName + ", videoId:" + this.manager.videoId);
    }
}
