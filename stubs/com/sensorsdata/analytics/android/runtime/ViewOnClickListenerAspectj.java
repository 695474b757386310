/*
 * Stand-in for the Sensors Analytics AspectJ runtime aspect ViewOnClickListenerAspectj (no served SDK has it): its
 * advice hands the woven view click to SensorsDataAPI as an $AppClick event (see AutoTrack).
 */
package com.sensorsdata.analytics.android.runtime;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class ViewOnClickListenerAspectj {
    private static final ViewOnClickListenerAspectj INSTANCE = new ViewOnClickListenerAspectj();

    public static ViewOnClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onViewClickAOP(JoinPoint joinPoint) {
        Object view = AutoTrack.arg(joinPoint, 0);
        AutoTrack.track(joinPoint, view instanceof View ? (View) view : null, null, null, -1);
    }
}
