/*
 * Sets the IM client's private feature to the switch state. onCreate reads isPrivateEnabled from
 * the same singleton, so the client alone keeps the value.
 */
package com.cmcm.user;

import android.widget.CompoundButton;

import com.calvatra.imutil.CMIMCalvatraClient;
import com.sensorsdata.analytics.android.runtime.CheckBoxOnCheckedChangedAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class TestSwitchActPrivateSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private static final JoinPoint.StaticPart onCheckedChangedPoint;
    final TestSwitchAct activity;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActPrivateSwitchListener.class);
        // Built once; it names this class's onCheckedChanged for the analytics aspect.
        onCheckedChangedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCheckedChanged", "com.cmcm.user.TestSwitchActPrivateSwitchListener", "android.widget.CompoundButton:boolean", "buttonView:isChecked", "", "void"), 282);
    }

    TestSwitchActPrivateSwitchListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Made before the client call so the finally block reports every toggle, failing ones
            // included.
            JoinPoint point = Factory.makeJP(onCheckedChangedPoint, this, this, buttonView, Conversions.booleanObject(isChecked));
            try {
                // No toast follows, unlike the switches stored in ServiceConfigManager.
                CMIMCalvatraClient.sharedInstance().setPrivateEnableState(isChecked);
            } finally {
                CheckBoxOnCheckedChangedAspectj.aspectOf().onCheckedChangedAOP(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // Rethrows t as it is; after erasure the cast does nothing.
        throw (T) t;
    }
}
