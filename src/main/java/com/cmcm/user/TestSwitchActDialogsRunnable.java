/*
 * Calls TestUtil.getAllDialogs with an empty argument, then posts TestSwitchActDialogsDoneRunnable
 * to mainHandler; if the call throws, nothing is posted and the indicator stays.
 */
package com.cmcm.user;

import com.cmcm.util.TestUtil;

final class TestSwitchActDialogsRunnable implements Runnable {
    final TestSwitchActDialogsClickListener listener;

    TestSwitchActDialogsRunnable(TestSwitchActDialogsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        TestUtil.getAllDialogs("");

        listener.activity.mainHandler.post(new TestSwitchActDialogsDoneRunnable(this));
    }
}
