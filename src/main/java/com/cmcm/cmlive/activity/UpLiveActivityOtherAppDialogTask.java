/*
 * Runnable that shows a ShowOtherAppDialog over the activity unless one is already showing, and
 * registers the shown dialog on the default EventBus.
 */
package com.cmcm.cmlive.activity;

import com.cmcm.cmlive.activity.dialog.ShowOtherAppDialog;

import de.greenrobot.event.EventBus;

final class UpLiveActivityOtherAppDialogTask implements Runnable {
    final UpLiveActivity activity;

    UpLiveActivityOtherAppDialogTask(UpLiveActivity upLiveActivity) {
        this.activity = upLiveActivity;
    }

    @Override
    public final void run() {
        // A new dialog is built only when there is none or its inner dialog is absent or hidden,
        // so repeated posts do nothing while one is visible.
        if (this.activity.otherAppDialog == null
                || !(this.activity.otherAppDialog.dialog != null && this.activity.otherAppDialog.dialog.isShowing())) {
            this.activity.otherAppDialog = new ShowOtherAppDialog(this.activity.getActivity());
            ShowOtherAppDialog showOtherAppDialog = this.activity.otherAppDialog;
            if (showOtherAppDialog.dialog != null && !showOtherAppDialog.dialog.isShowing()) {
                showOtherAppDialog.dialog.show();
                // Registration happens only after show(), so a dialog whose inner dialog is null
                // is never registered.
                EventBus.getDefault().register(showOtherAppDialog);
            }
        }
    }
}
