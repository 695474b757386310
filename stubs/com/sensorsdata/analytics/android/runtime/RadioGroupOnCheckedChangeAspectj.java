/*
 * Stand-in for the Sensors Analytics AspectJ runtime aspect RadioGroupOnCheckedChangeAspectj (no served SDK has it): its
 * advice hands the woven checked change of a radio group to SensorsDataAPI as an $AppClick event (see AutoTrack).
 */
package com.sensorsdata.analytics.android.runtime;

import android.view.View;
import android.widget.RadioGroup;

import org.aspectj.lang.JoinPoint;

public class RadioGroupOnCheckedChangeAspectj {
    private static final RadioGroupOnCheckedChangeAspectj INSTANCE = new RadioGroupOnCheckedChangeAspectj();

    public static RadioGroupOnCheckedChangeAspectj aspectOf() {
        return INSTANCE;
    }

    public void onCheckedChangedAOP(JoinPoint joinPoint) {
        Object group = AutoTrack.arg(joinPoint, 0);
        int checkedId = AutoTrack.intArg(joinPoint, 1);
        if (group instanceof RadioGroup) {
            View checked = ((RadioGroup) group).findViewById(checkedId);
            AutoTrack.track(joinPoint, checked != null ? checked : (View) group, "RadioButton", null, -1);
        }
    }
}
