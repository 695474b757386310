/*
 * Stand-in for the Sensors Analytics AspectJ runtime aspect DialogOnClickAspectj (no served SDK has it): its
 * advice hands the woven dialog button click to SensorsDataAPI as an $AppClick event (see AutoTrack).
 */
package com.sensorsdata.analytics.android.runtime;

import android.app.AlertDialog;
import android.view.View;

import org.aspectj.lang.JoinPoint;

public class DialogOnClickAspectj {
    private static final DialogOnClickAspectj INSTANCE = new DialogOnClickAspectj();

    public static DialogOnClickAspectj aspectOf() {
        return INSTANCE;
    }

    public void onClickAOP(JoinPoint joinPoint) {
        Object dialog = AutoTrack.arg(joinPoint, 0);
        int which = AutoTrack.intArg(joinPoint, 1);
        View button = null;
        if (dialog instanceof AlertDialog && which < 0) {
            button = ((AlertDialog) dialog).getButton(which);
        } else if (AutoTrack.arg(joinPoint, 1) instanceof View) {
            button = (View) AutoTrack.arg(joinPoint, 1);
        }
        AutoTrack.track(joinPoint, button, "Dialog", null, which >= 0 ? which : -1);
    }
}
