/*
 * Persists the batch-call switch under "batch_call" in ServiceConfigManager and toasts "kill
 * app!"; TestSwitchAct reads the same key, defaulting to true, when it sets the switch.
 */
package com.cmcm.user;

import android.widget.CompoundButton;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.sensorsdata.analytics.android.runtime.CheckBoxOnCheckedChangedAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class TestSwitchActBatchCallSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private static final JoinPoint.StaticPart onCheckedChangedPoint;
    final TestSwitchAct activity;

    static {
        // Built once per class load; the signature names this class's onCheckedChanged, so the
        // aspect's event points here rather than at the activity.
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActBatchCallSwitchListener.class);
        onCheckedChangedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCheckedChanged", "com.cmcm.user.TestSwitchActBatchCallSwitchListener", "android.widget.CompoundButton:boolean", "buttonView:isChecked", "", "void"), 195);
    }

    TestSwitchActBatchCallSwitchListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Created before the write so the finally block reports the toggle even if putBoolean
            // or the toast throws.
            JoinPoint point = Factory.makeJP(onCheckedChangedPoint, this, this, buttonView, Conversions.booleanObject(isChecked));
            try {
                ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).putBoolean("batch_call", isChecked);
                TestSwitchAct.showToast("kill app!");
            } finally {
                // Runs after the write and the toast, or after whichever of them throws.
                CheckBoxOnCheckedChangedAspectj.aspectOf().onCheckedChangedAOP(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Erasure turns the cast to T into a no-op, so a checked throwable leaves onCheckedChanged
     * unchanged without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
