/*
 * Sends empty message 8 to the activity's handler whenever the dialog this listener is attached to
 * is dismissed, for any reason.
 */
package com.cmcm.user.account;

import android.content.DialogInterface;

final class EditAttribActivityReloadDismissListener implements DialogInterface.OnDismissListener {
    final EditAttribActivity activity;

    EditAttribActivityReloadDismissListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.messageHandler.sendEmptyMessage(8);
    }
}
