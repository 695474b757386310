package com.cmcm.user;

import com.cmcm.util.TestUtil;

/**
 * Background step that generates activities, then hides the loading indicator on the main thread.
 */
final class TestSwitchAct$16$1 implements Runnable {
    final TestSwitchAct$16 listener;

    TestSwitchAct$16$1(TestSwitchAct$16 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        TestUtil.genActivities("");

        // Hiding is posted to the main handler because this code runs on a pool thread.
        listener.activity.mainHandler.post(new TestSwitchAct$16$1$1(this));
    }
}
