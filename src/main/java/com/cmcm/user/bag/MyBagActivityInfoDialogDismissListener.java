/*
 * Clears activity.productInfoDialog when that dialog is dismissed, so the activity no longer
 * refers to a closed dialog.
 */
package com.cmcm.user.bag;

import android.content.DialogInterface;

final class MyBagActivityInfoDialogDismissListener implements DialogInterface.OnDismissListener {
    final MyBagActivity activity;

    MyBagActivityInfoDialogDismissListener(MyBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.productInfoDialog = null;
    }
}
