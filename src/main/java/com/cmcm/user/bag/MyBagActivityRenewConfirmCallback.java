/*
 * Carries a renewal's product, type, id and active key to the confirm dialog. On OK it asks the
 * activity to renew and then dismisses the dialog it was given.
 */
package com.cmcm.user.bag;

import android.app.Dialog;

import com.cmcm.user.bag.dialog.BagRenewConfirmDialog;
import com.cmcm.user.bag.model.BagProduct;

final class MyBagActivityRenewConfirmCallback implements BagRenewConfirmDialog.CallBack {
    final MyBagActivity activity;
    final BagProduct product;
    final int type;
    final String id;
    final String activeKey;
    final Dialog dialog;

    MyBagActivityRenewConfirmCallback(MyBagActivity activity, BagProduct product, int type, String id, String activeKey, Dialog dialog) {
        this.activity = activity;
        this.product = product;
        this.type = type;
        this.id = id;
        this.activeKey = activeKey;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        // The renewal is sent before the given dialog is dismissed.
        activity.renewProduct(product, type, id, activeKey);
        dialog.dismiss();
    }
}
