/*
 * Toggles the activity's APK info text between VISIBLE and GONE on each click. It wraps the toggle
 * so the analytics aspect receives a join point for the click afterwards, whether or not the
 * toggle throws.
 */
package com.cmcm.user;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Listener that shows or hides the APK info text.
 */
class TestSwitchActApkInfoClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickPoint;
    /**
     * The click reads apkInfoTv through this reference, so that view must already exist when the
     * button is pressed.
     */
    final TestSwitchAct activity;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActApkInfoClickListener.class);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.TestSwitchActApkInfoClickListener", "android.view.View", "v", "", "void"), 177);
    }

    TestSwitchActApkInfoClickListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(onClickPoint, this, this, v);
            try {
                // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE. VISIBLE
                // becomes GONE.
                if (activity.apkInfoTv.getVisibility() != View.VISIBLE){
                    activity.apkInfoTv.setVisibility(View.VISIBLE);
                }else{
                    activity.apkInfoTv.setVisibility(View.GONE);
                }
            } finally {
                // The finally block reports the click even when the visibility change throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The unchecked generic cast lets any throwable, checked ones included, pass through onClick
     * unwrapped. The RuntimeException return type only lets the caller write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
