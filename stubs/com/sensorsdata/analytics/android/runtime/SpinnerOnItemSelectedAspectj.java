/*
 * Stand-in for the Sensors Analytics AspectJ runtime aspect SpinnerOnItemSelectedAspectj (no served SDK has it): its
 * advice hands the woven item selection of a spinner to SensorsDataAPI as an $AppClick event (see AutoTrack).
 */
package com.sensorsdata.analytics.android.runtime;

import android.view.View;
import android.widget.AdapterView;

import org.aspectj.lang.JoinPoint;

public class SpinnerOnItemSelectedAspectj {
    private static final SpinnerOnItemSelectedAspectj INSTANCE = new SpinnerOnItemSelectedAspectj();

    public static SpinnerOnItemSelectedAspectj aspectOf() {
        return INSTANCE;
    }

    public void onItemSelectedAOP(JoinPoint joinPoint) {
        Object parent = AutoTrack.arg(joinPoint, 0);
        int position = AutoTrack.intArg(joinPoint, 2);
        Object item = null;
        if (parent instanceof AdapterView && position >= 0) {
            item = ((AdapterView<?>) parent).getItemAtPosition(position);
        }
        AutoTrack.track(joinPoint, parent instanceof View ? (View) parent : null, "Spinner", item, position);
    }
}
