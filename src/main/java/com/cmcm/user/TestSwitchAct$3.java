package com.cmcm.user;

import android.widget.CompoundButton;

import com.calvatra.imutil.CMIMCalvatraClient;
import com.sensorsdata.analytics.android.runtime.CheckBoxOnCheckedChangedAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Sets the IM client's private-message state directly.
 */
class TestSwitchAct$3 implements CompoundButton.OnCheckedChangeListener {
    private static final JoinPoint.StaticPart onCheckedChangedPoint;
    final TestSwitchAct activity;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchAct$3.class);
        // The signature names another class. It only labels the analytics join point.
        onCheckedChangedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCheckedChanged", "com.cmcm.user.TestSwitchAct$10", "android.widget.CompoundButton:boolean", "buttonView:isChecked", "", "void"), 282);
    }

    TestSwitchAct$3(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            JoinPoint point = Factory.makeJP(onCheckedChangedPoint, this, this, buttonView, Conversions.booleanObject(isChecked));
            try {
                // The initial state comes from isPrivateEnabled in onCreate.
                CMIMCalvatraClient.sharedInstance().setPrivateEnableState(isChecked);
            } finally {
                CheckBoxOnCheckedChangedAspectj.aspectOf().onCheckedChangedAOP(point);
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged.
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
