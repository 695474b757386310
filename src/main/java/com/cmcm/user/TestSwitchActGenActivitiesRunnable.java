/*
 * Calls TestUtil.genActivities with an empty argument, then posts the done runnable to
 * mainHandler; if the call throws, the post is skipped and the loading indicator stays shown.
 */
package com.cmcm.user;

import com.cmcm.util.TestUtil;

final class TestSwitchActGenActivitiesRunnable implements Runnable {
    final TestSwitchActGenActivitiesClickListener listener;

    TestSwitchActGenActivitiesRunnable(TestSwitchActGenActivitiesClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        TestUtil.genActivities("");

        listener.activity.mainHandler.post(new TestSwitchActGenActivitiesDoneRunnable(this));
    }
}
