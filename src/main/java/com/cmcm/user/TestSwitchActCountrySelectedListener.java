/*
 * Applies the picked spinner row as the country: it ticks the row in AreaAdapter, records it on
 * the activity, stores its code through GlobalEnvUtil and echoes GlobalEnv's value into the
 * country text field. It is the spinner counterpart of applyCountryCode, and it also runs for the
 * selection that onCreate sets.
 */
package com.cmcm.user;

import android.view.View;
import android.widget.AdapterView;

import com.cmcm.GlobalEnv;
import com.cmcm.GlobalEnvUtil;
import com.sensorsdata.analytics.android.runtime.SpinnerOnItemSelectedAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class TestSwitchActCountrySelectedListener implements AdapterView.OnItemSelectedListener {
    private static final JoinPoint.StaticPart onItemSelectedPoint;
    final TestSwitchAct activity;

    static {
        // Static descriptor for onItemSelected's four parameters, built once and shared by all
        // instances.
        Factory factory = new Factory("TestSwitchAct.java", TestSwitchActCountrySelectedListener.class);
        onItemSelectedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemSelected", "com.cmcm.user.TestSwitchActCountrySelectedListener", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 540);
    }

    TestSwitchActCountrySelectedListener(TestSwitchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Made before the body so the finally block reports every selection to the aspect.
            JoinPoint point = Factory.makeJP(onItemSelectedPoint, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            try {
                // getArea indexes the list directly, so the null check skips only null elements;
                // an out-of-range position would throw first.
                TestSwitchAct.CountryArea area = activity.areaAdapter.getArea(position);
                if (area != null) {
                    activity.selectedArea = area;

                    // Re-ticks the row; the returned position is not needed because the spinner
                    // already sits there.
                    activity.areaAdapter.selectByCode(activity.selectedArea.code);
                    activity.countryCode = activity.selectedArea.code;
                    GlobalEnvUtil.setCountryCode(activity.countryCode);
                    if (activity.countryCodeInput != null) {
                        // Reads back through GlobalEnv, so the field shows what the setter kept.
                        activity.countryCodeInput.setText("" + GlobalEnv.getCountryCode());
                    }
                }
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
     * Rethrows t unchanged; the cast to T is erased at run time.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
