/*
 * Stores the selected broadcast row minus one under "config_force_bcast"; for example, row 1
 * stores 0 and row 5 stores 4. Any change to the rows must keep the offset that onCreate applies
 * in reverse.
 */
package com.cmcm.user;

import android.view.View;
import android.widget.AdapterView;

import com.cmcm.user.config.ConfigManager;
import com.sensorsdata.analytics.android.runtime.SpinnerOnItemSelectedAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class TestSwitchActForceBcastSelectedListener implements AdapterView.OnItemSelectedListener {
    private static final JoinPoint.StaticPart onItemSelectedPoint;
    final TestSwitchAct activity;

    static {
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActForceBcastSelectedListener.class);
        // Shared descriptor built once per class; it names this listener's onItemSelected for the
        // aspect.
        onItemSelectedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemSelected", "com.cmcm.user.TestSwitchActForceBcastSelectedListener", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 570);
    }

    TestSwitchActForceBcastSelectedListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Created before the conversion and the write, so the finally block reports every
            // selection.
            JoinPoint point = Factory.makeJP(onItemSelectedPoint, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            int forcedBcast = position - 1; // spinner add empty item
            try {
                ConfigManager.getInstance().setIntValue("config_force_bcast", forcedBcast);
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
     * Rethrows without wrapping; the cast is erased, so checked throwables pass through untouched.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
