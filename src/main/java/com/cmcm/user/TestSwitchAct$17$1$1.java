package com.cmcm.user;

/**
 * Main-thread step that hides the loading indicator after the dialog scan.
 */
final class TestSwitchAct$17$1$1 implements Runnable {
    final TestSwitchAct$17$1 task;

    TestSwitchAct$17$1$1(TestSwitchAct$17$1 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.activity.hideLoading2();
    }
}
