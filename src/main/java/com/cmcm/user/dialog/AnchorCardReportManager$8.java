package com.cmcm.user.dialog;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.R;

/**
 * Result of the block request, handled on the main thread.
 */
final class AnchorCardReportManager$8 implements AsyncActionCallback {
    final AnchorCardReportManager manager;

    AnchorCardReportManager$8(AnchorCardReportManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(final int result, Object errorMsg) {
        this.manager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (result == 1) {
                    // The forbid-speak message is sent only after the server confirms the block.
                    manager.isBlocked = true;
                    manager.postForbidSpeakMsg();
                    return;
                }
                ToastUtils.showResource(ApplicationDelegate.getAppContext(), R.string.added_block_failed, 0);
            }
        });
    }

}
