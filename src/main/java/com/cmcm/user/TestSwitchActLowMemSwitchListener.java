/*
 * Forwards the switch state to Commons.setDebugEnabled. Nothing here stores it, and onCreate loads
 * no initial state for this switch, so it opens at the layout default; it is attached only in
 * debug builds.
 */
package com.cmcm.user;

import android.widget.CompoundButton;

import com.cmcm.live.utils.Commons;
import com.sensorsdata.analytics.android.runtime.CheckBoxOnCheckedChangedAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class TestSwitchActLowMemSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private static final JoinPoint.StaticPart onCheckedChangedPoint;
    final TestSwitchAct activity;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActLowMemSwitchListener.class);
        // Created once; the signature names this listener's onCheckedChanged for the aspect.
        onCheckedChangedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCheckedChanged", "com.cmcm.user.TestSwitchActLowMemSwitchListener", "android.widget.CompoundButton:boolean", "buttonView:isChecked", "", "void"), 492);
    }

    TestSwitchActLowMemSwitchListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Made before the call so the finally block reports the toggle whatever
            // setDebugEnabled does.
            JoinPoint point = Factory.makeJP(onCheckedChangedPoint, this, this, buttonView, Conversions.booleanObject(isChecked));
            try {
                Commons.setDebugEnabled(isChecked);
            } finally {
                CheckBoxOnCheckedChangedAspectj.aspectOf().onCheckedChangedAOP(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Erasure drops the cast, so the original throwable is rethrown as it is.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
