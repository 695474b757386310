package com.cmcm.user.bag;

import com.cmcm.user.dialog.CashDialog;

final class MyBagActivity$17 implements CashDialog.CashDialogCallBack {
    final MyBagActivity activity;

    MyBagActivity$17(MyBagActivity activity) {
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
