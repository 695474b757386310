/*
 * Forwards the switch state to the IM client's debug mode. onCreate sets the switch from
 * isDebugMode on the same singleton, so the client holds the only copy of the value.
 */
package com.cmcm.user;

import android.widget.CompoundButton;

import com.calvatra.imutil.CMIMCalvatraClient;
import com.sensorsdata.analytics.android.runtime.CheckBoxOnCheckedChangedAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class TestSwitchActImDebugSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private static final JoinPoint.StaticPart onCheckedChangedPoint;
    final TestSwitchAct activity;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActImDebugSwitchListener.class);
        // Static descriptor, built once, for this class's onCheckedChanged(CompoundButton,
        // boolean).
        onCheckedChangedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCheckedChanged", "com.cmcm.user.TestSwitchActImDebugSwitchListener", "android.widget.CompoundButton:boolean", "buttonView:isChecked", "", "void"), 273);
    }

    TestSwitchActImDebugSwitchListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Made before the body so the aspect in the finally block sees every toggle, even a
            // failing one.
            JoinPoint point = Factory.makeJP(onCheckedChangedPoint, this, this, buttonView, Conversions.booleanObject(isChecked));
            try {
                CMIMCalvatraClient.sharedInstance().setDebugEnableState(isChecked);
            } finally {
                // Runs after setDebugEnableState whether or not it completed.
                CheckBoxOnCheckedChangedAspectj.aspectOf().onCheckedChangedAOP(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Throws t unchanged; erasure removes the cast, so no checked exception needs declaring.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
