/*
 * On click, asks the runtime for a garbage collection and toasts "gc success!"; Runtime.gc is only
 * a request, so the toast does not mean any memory was freed.
 */
package com.cmcm.user;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TestSwitchActGcClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickPoint;
    final TestSwitchAct activity;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActGcClickListener.class);
        // Descriptor built once, naming this class's onClick(View) for the analytics aspect.
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.user.TestSwitchActGcClickListener", "android.view.View", "v", "", "void"), 170);
    }

    TestSwitchActGcClickListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point is made first, so the finally block reports the click whatever the
            // body does.
            JoinPoint point = Factory.makeJP(onClickPoint, this, this, v);
            try {
                Runtime.getRuntime().gc();
                TestSwitchAct.showToast("gc success!");
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Throws t as it is; the generic cast is erased at run time.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
