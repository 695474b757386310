package com.cmcm.user.bag;

import android.content.DialogInterface;

final class MyBagActivity$12 implements DialogInterface.OnDismissListener {
    final MyBagActivity activity;

    MyBagActivity$12(MyBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.productInfoDialog = null;
    }
}
