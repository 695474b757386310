/*
 * Passes the selected row index to ServiceConfigManager.setAppLan. onCreate picks the starting row
 * from the int stored under "app_lan", and that selection also calls this listener once after
 * layout with the same index.
 */
package com.cmcm.user;

import android.view.View;
import android.widget.AdapterView;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.sensorsdata.analytics.android.runtime.SpinnerOnItemSelectedAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class TestSwitchActLanguageSelectedListener implements AdapterView.OnItemSelectedListener {
    private static final JoinPoint.StaticPart onItemSelectedPoint;
    final TestSwitchAct activity;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActLanguageSelectedListener.class);
        // Descriptor for onItemSelected's four parameters, created once per class load.
        onItemSelectedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemSelected", "com.cmcm.user.TestSwitchActLanguageSelectedListener", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 587);
    }

    TestSwitchActLanguageSelectedListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Built before setAppLan, so the finally block reports each selection even if the call
            // throws.
            JoinPoint point = Factory.makeJP(onItemSelectedPoint, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            try {
                ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext()).setAppLan(position);
            } finally {
                SpinnerOnItemSelectedAspectj.aspectOf().onItemSelectedAOP(point);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Rethrows t as it is; the cast to T disappears after erasure.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
