package com.cmcm.user.account;

import android.content.DialogInterface;

/**
 * Refreshes the activity whenever the dialog is dismissed, whichever way it closes.
 */
final class EditAttribActivityReloadDismissListener implements DialogInterface.OnDismissListener {
    final EditAttribActivity this$0;

    EditAttribActivityReloadDismissListener(EditAttribActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.this$0.messageHandler.sendEmptyMessage(8);
    }
}
