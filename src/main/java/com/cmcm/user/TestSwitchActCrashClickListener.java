/*
 * Click handler that throws a NullPointerException from inside the analytics join point wrapper.
 */
package com.cmcm.user;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TestSwitchActCrashClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickPoint;
    final TestSwitchAct activity;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActCrashClickListener.class);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.TestSwitchActCrashClickListener", "android.view.View", "view", "", "void"), 442);
    }

    TestSwitchActCrashClickListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // The finally block reports the click to the aspect before the exception leaves
            // onClick.
            JoinPoint point = Factory.makeJP(onClickPoint, this, this, view);
            try {
                // Deliberate crash for testing
                String text = null;
                text.length();
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            // NullPointerException is unchecked and passes through sneakyThrow as it is,
            // propagating out of the click callback on the main thread.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Throws its argument unchanged; the declared RuntimeException return is never produced.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
