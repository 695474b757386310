/*
 * Persists the message-report switch in ServiceConfigManager under the key onCreate reads, default
 * false, and toasts "OK" where most of the stored switches toast "kill app!".
 */
package com.cmcm.user;

import android.widget.CompoundButton;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.sensorsdata.analytics.android.runtime.CheckBoxOnCheckedChangedAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class TestSwitchActMsgReportSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private static final JoinPoint.StaticPart onCheckedChangedPoint;
    final TestSwitchAct activity;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActMsgReportSwitchListener.class);
        // Built once per class load and handed to makeJP on each toggle.
        onCheckedChangedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCheckedChanged", "com.cmcm.user.TestSwitchActMsgReportSwitchListener", "android.widget.CompoundButton:boolean", "buttonView:isChecked", "", "void"), 254);
    }

    TestSwitchActMsgReportSwitchListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Made before the write so the finally block always reports the toggle to the aspect.
            JoinPoint point = Factory.makeJP(onCheckedChangedPoint, this, this, buttonView, Conversions.booleanObject(isChecked));
            try {
                ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).putBoolean("rongyun_msg_report", isChecked);
                TestSwitchAct.showToast("OK");
            } finally {
                // Runs even when putBoolean or the toast throws, after which the catch rethrows.
                CheckBoxOnCheckedChangedAspectj.aspectOf().onCheckedChangedAOP(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows t unchanged; the cast to T is erased, so checked throwables need no throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
