/*
 * Hides the activity's loading indicator on the main thread once TestSwitchActDialogsRunnable has
 * finished TestUtil.getAllDialogs.
 */
package com.cmcm.user;

final class TestSwitchActDialogsDoneRunnable implements Runnable {
    final TestSwitchActDialogsRunnable task;

    TestSwitchActDialogsDoneRunnable(TestSwitchActDialogsRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.activity.hideLoading2();
    }
}
