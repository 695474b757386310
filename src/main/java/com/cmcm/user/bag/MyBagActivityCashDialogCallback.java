/*
 * Closes the activity's cash dialog when its button is pressed, and clears activity.cashDialog
 * once the dialog is dismissed.
 */
package com.cmcm.user.bag;

import com.cmcm.user.dialog.CashDialog;

final class MyBagActivityCashDialogCallback implements CashDialog.CashDialogCallBack {
    final MyBagActivity activity;

    MyBagActivityCashDialogCallback(MyBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonClick() {
        this.activity.cashDialog.close();
    }

    @Override
    public final void onDismiss() {
        this.activity.cashDialog = null;
    }
}
