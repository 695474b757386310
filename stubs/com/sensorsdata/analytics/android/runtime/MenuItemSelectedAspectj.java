/*
 * Stand-in for the Sensors Analytics AspectJ runtime aspect MenuItemSelectedAspectj (no served SDK has it): its
 * advice hands the woven options menu item selection to SensorsDataAPI as an $AppClick event (see AutoTrack).
 */
package com.sensorsdata.analytics.android.runtime;

import android.view.MenuItem;

import org.aspectj.lang.JoinPoint;

public class MenuItemSelectedAspectj {
    private static final MenuItemSelectedAspectj INSTANCE = new MenuItemSelectedAspectj();

    public static MenuItemSelectedAspectj aspectOf() {
        return INSTANCE;
    }

    public void onOptionsItemSelectedAOP(JoinPoint joinPoint) {
        Object item = AutoTrack.arg(joinPoint, 0);
        if (item instanceof MenuItem) {
            AutoTrack.track(joinPoint, null, "MenuItem", ((MenuItem) item).getTitle(), -1);
        }
    }
}
