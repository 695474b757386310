/*
 * Sets the activity's birthdayPicker to null when the dialog closes, so the activity no longer
 * keeps the dismissed picker.
 */
package com.cmcm.user.account;

import android.content.DialogInterface;

/**
 * Forwards a dialog dismiss to the activity's birthday-dialog handling.
 */
final class EditAttribActivityBirthdayDismissListener implements DialogInterface.OnDismissListener {
    final EditAttribActivity activity;


    EditAttribActivityBirthdayDismissListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // This runs however the dialog was dismissed.
        this.activity.birthdayPicker = null;
    }
}
