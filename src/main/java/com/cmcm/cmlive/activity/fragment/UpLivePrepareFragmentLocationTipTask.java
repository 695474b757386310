/*
 * Shows the location tip popup beside the location icon, stores a persistent flag saying it was
 * shown, and queues message 259 two seconds later.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;

final class UpLivePrepareFragmentLocationTipTask implements Runnable {
    final UpLivePrepareFragment outer;
    final View view;

    UpLivePrepareFragmentLocationTipTask(UpLivePrepareFragment outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public final void run() {
        // If the activity is not alive, nothing happens and the flag stays unset.
        if (this.outer.isActivityAlive()) {
            // An x offset equal to the icon width lines the popup up with the icon's right edge.
            int xOff = this.outer.locationIcon.getMeasuredWidth();
            // Raises the popup by half the view height plus half the icon height, e.g. view 80 and
            // icon 40 give -40 - 20 = -60.
            int yOff = (-this.view.getMeasuredHeight()) / 2 - (this.outer.locationIcon.getMeasuredHeight() / 2);
            new StringBuilder("UpLivePrepareFragment :: showNoLocationPermissionPopup xOff = ").append(xOff).append(" yOff = ").append(yOff);
            this.outer.locationTipPopup.showAsDropDown(this.outer.locationIcon, xOff, yOff);
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("uplive_prepare_location_show", true);
            this.outer.uiHandler.sendEmptyMessageDelayed(259, 2000L);
        }
    }
}
