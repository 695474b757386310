/*
 * Stand-in for the Sensors Analytics AspectJ runtime aspect CheckBoxOnCheckedChangedAspectj (no served SDK has it): its
 * advice hands the woven checked change of a compound button to SensorsDataAPI as an $AppClick event (see AutoTrack).
 */
package com.sensorsdata.analytics.android.runtime;

import android.view.View;
import android.widget.CompoundButton;

import org.aspectj.lang.JoinPoint;

public class CheckBoxOnCheckedChangedAspectj {
    private static final CheckBoxOnCheckedChangedAspectj INSTANCE = new CheckBoxOnCheckedChangedAspectj();

    public static CheckBoxOnCheckedChangedAspectj aspectOf() {
        return INSTANCE;
    }

    public void onCheckedChangedAOP(JoinPoint joinPoint) {
        Object button = AutoTrack.arg(joinPoint, 0);
        Object checked = AutoTrack.arg(joinPoint, 1);
        if (button instanceof CompoundButton) {
            CharSequence text = ((CompoundButton) button).getText();
            AutoTrack.track(joinPoint, (View) button, null,
                    (text != null && text.length() > 0 ? text + ":" : "") + checked, -1);
        }
    }
}
