package com.cmcm.letter.view.activity;

import com.cmcm.live.R;

/**
 * Posted from the complaint callback to show the confirmation toast on the main thread.
 */
final class GroupInfoActivity$8$1$1 implements Runnable {
    final GroupInfoActivity.ComplainGroupCallback callback;

    GroupInfoActivity$8$1$1(GroupInfoActivity.ComplainGroupCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        GroupInfoActivity.showToast(R.string.report_submit);
    }
}
