package com.cmcm.user;

import com.cmcm.util.TestUtil;

/**
 * Background step that collects dialogs, then hides loading on the main thread.
 */
final class TestSwitchAct$17$1 implements Runnable {
    final TestSwitchAct$17 listener;

    TestSwitchAct$17$1(TestSwitchAct$17 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        TestUtil.getAllDialogs("");

        // Posted to the main handler because this code runs on a pool thread.
        listener.activity.mainHandler.post(new TestSwitchAct$17$1$1(this));
    }
}
