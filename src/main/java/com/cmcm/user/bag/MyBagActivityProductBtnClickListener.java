/*
 * Passes a press on an info dialog button to the activity, as an action code read from the
 * button's tag, along with the product and the dialog.
 */
package com.cmcm.user.bag;

import android.app.Dialog;
import android.view.View;

import com.cmcm.user.bag.dialog.ProductInfoDialog;
import com.cmcm.user.bag.model.BagProduct;

final class MyBagActivityProductBtnClickListener implements ProductInfoDialog.BtnClickListener {
    final MyBagActivity activity;

    MyBagActivityProductBtnClickListener(MyBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBtnClick(View v, BagProduct bagProduct, Dialog dialog) {
        // ButtonClick calls this only when the tag is an Integer, so the unboxing cast holds.
        activity.onProductAction((Integer) v.getTag(), bagProduct, dialog);
    }
}
