/*
 * Stand-in for the Sensors Analytics AspectJ runtime aspect SeekBarOnSeekBarChangeListenerAspectj (no served SDK has it): its
 * advice hands the woven seek bar drag to SensorsDataAPI as an $AppClick event (see AutoTrack).
 */
package com.sensorsdata.analytics.android.runtime;

import android.view.View;
import android.widget.SeekBar;

import org.aspectj.lang.JoinPoint;

public class SeekBarOnSeekBarChangeListenerAspectj {
    private static final SeekBarOnSeekBarChangeListenerAspectj INSTANCE = new SeekBarOnSeekBarChangeListenerAspectj();

    public static SeekBarOnSeekBarChangeListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onStartTrackingTouchMethod(JoinPoint joinPoint) {
        // only the end of a drag is a choice: the start is not tracked
    }

    public void onStopTrackingTouchMethod(JoinPoint joinPoint) {
        Object bar = AutoTrack.arg(joinPoint, 0);
        if (bar instanceof SeekBar) {
            AutoTrack.track(joinPoint, (View) bar, "SeekBar", ((SeekBar) bar).getProgress(), -1);
        }
    }
}
