/*
 * Stand-in for the Sensors Analytics AspectJ runtime aspect AdapterViewOnItemClickListenerAspectj (no served SDK has it): its
 * advice hands the woven item click of an adapter view to SensorsDataAPI as an $AppClick event (see AutoTrack).
 */
package com.sensorsdata.analytics.android.runtime;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class AdapterViewOnItemClickListenerAspectj {
    private static final AdapterViewOnItemClickListenerAspectj INSTANCE = new AdapterViewOnItemClickListenerAspectj();

    public static AdapterViewOnItemClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onItemClickAOP(JoinPoint joinPoint) {
        Object parent = AutoTrack.arg(joinPoint, 0);
        Object item = AutoTrack.arg(joinPoint, 1);
        int position = AutoTrack.intArg(joinPoint, 2);
        View view = item instanceof View ? (View) item : parent instanceof View ? (View) parent : null;
        AutoTrack.track(joinPoint, view, parent != null ? parent.getClass().getSimpleName() : null, null, position);
    }
}
