package com.cmcm.user;

/**
 * Main-thread step that hides the loading indicator after generation.
 */
final class TestSwitchAct$16$1$1 implements Runnable {
    final TestSwitchAct$16$1 task;

    TestSwitchAct$16$1$1(TestSwitchAct$16$1 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.activity.hideLoading2();
    }
}
