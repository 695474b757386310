package com.cmcm.user.bag.dialog;

import com.cmcm.user.bag.model.BagProduct;

/** Posted to the info dialog's view each second: shows the product's time left. */
public final class ProductInfoDialog$1 implements Runnable {
    final ProductInfoDialog dialog;
    final BagProduct product;

    public ProductInfoDialog$1(ProductInfoDialog dialog, BagProduct product) {
        this.dialog = dialog;
        this.product = product;
    }

    @Override
    public final void run() {
        dialog.refreshCountDown(product);
    }
}
