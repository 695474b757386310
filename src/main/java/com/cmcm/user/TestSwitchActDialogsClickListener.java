/*
 * A click shows the loading indicator, then hands the dialog scan to the background pool as a
 * TestSwitchActDialogsRunnable. That runnable calls getAllDialogs, then posts
 * TestSwitchActDialogsDoneRunnable to the activity's mainHandler, which hides the loader. The
 * click is also reported through the analytics aspect.
 */
package com.cmcm.user;

import android.view.View;

import com.cm.common.run.BackgroundThreadPool;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Button listener that shows loading and runs getAllDialogs in the background.
 */
class TestSwitchActDialogsClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickPoint;
    /**
     * The background runnable reaches the activity and its mainHandler only through this field.
     */
    final TestSwitchAct activity;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActDialogsClickListener.class);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.TestSwitchActDialogsClickListener", "android.view.View", "view", "", "void"), 421);
    }

    TestSwitchActDialogsClickListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint point = Factory.makeJP(onClickPoint, this, this, view);
            try {
                // Loading is shown first. The task posts the hide when it finishes.
                activity.showLoading2();
                // execute returns without waiting for the scan, so the click finishes while
                // getAllDialogs runs on a pool thread.
                BackgroundThreadPool.execute(new TestSwitchActDialogsRunnable(this), "getAllDialogs");
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The unchecked cast lets checked throwables escape onClick unchanged. The return type exists
     * only so the caller can write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
