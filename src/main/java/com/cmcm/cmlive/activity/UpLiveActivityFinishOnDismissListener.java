/*
 * Dialog dismiss listener that passes the dismissal to UpLiveActivity.handleDialogDismissed and
 * then finishes the activity, so closing the dialog also closes the screen.
 */
package com.cmcm.cmlive.activity;

import android.content.DialogInterface;

final class UpLiveActivityFinishOnDismissListener implements DialogInterface.OnDismissListener {
    final UpLiveActivity activity;

    UpLiveActivityFinishOnDismissListener(UpLiveActivity upLiveActivity) {
        this.activity = upLiveActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        UpLiveActivity.handleDialogDismissed(this.activity);
        this.activity.finish();
    }
}
