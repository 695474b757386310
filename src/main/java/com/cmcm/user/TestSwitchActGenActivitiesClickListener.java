/*
 * On click, runs TestUtil.genActivities through BackgroundThreadPool in
 * TestSwitchActGenActivitiesRunnable, which then posts back to the main thread to end the loading
 * state.
 */
package com.cmcm.user;

import android.view.View;

import com.cm.common.run.BackgroundThreadPool;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TestSwitchActGenActivitiesClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickPoint;
    final TestSwitchAct activity;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActGenActivitiesClickListener.class);
        // Built once per class load and passed to Factory.makeJP on every click.
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.TestSwitchActGenActivitiesClickListener", "android.view.View", "view", "", "void"), 400);
    }

    TestSwitchActGenActivitiesClickListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // The finally block reports the click even if showLoading2 or queueing the task
            // throws.
            JoinPoint point = Factory.makeJP(onClickPoint, this, this, view);
            try {
                // Loading is shown before the task is queued. TestSwitchActGenActivitiesDoneRunnable
                // hides it afterwards.
                activity.showLoading2();
                // The task holds this listener, and the done runnable reaches the activity through
                // it.
                BackgroundThreadPool.execute(new TestSwitchActGenActivitiesRunnable(this), "TestSwitch_genAct");
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Lets a checked throwable escape onClick unchanged, since the cast to T is erased.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
