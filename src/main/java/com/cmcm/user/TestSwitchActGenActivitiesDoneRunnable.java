/*
 * Hides the loading indicator on the main thread after TestUtil.genActivities returns, reaching
 * the activity through the task's listener.
 */
package com.cmcm.user;

final class TestSwitchActGenActivitiesDoneRunnable implements Runnable {
    final TestSwitchActGenActivitiesRunnable task;

    TestSwitchActGenActivitiesDoneRunnable(TestSwitchActGenActivitiesRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.activity.hideLoading2();
    }
}
