/*
 * Handles the reply to putting a bag product's effect in use, on the activity's handler. It clears
 * the type's request flag and looks the product up by key. On success it either consumes the
 * product (useMode 1) or makes it the active one for its type, then shows a toast chosen by type.
 * On failure it redraws the info dialog and shows the failure toast.
 */
package com.cmcm.user.bag;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cmcm.live.R;
import com.cmcm.user.bag.message.ChoseEffectMessage;
import com.cmcm.user.bag.model.BagProduct;
import com.torrovex.cmvideo.chat.gift_v2.GiftsListManagerV2;

final class MyBagActivityChoseEffectCallback implements AsyncActionCallback {
    final MyBagActivity activity;
    final int type;
    final String activeKey;

    MyBagActivityChoseEffectCallback(MyBagActivity activity, int type, String activeKey) {
        this.activity = activity;
        this.type = type;
        this.activeKey = activeKey;
    }

    @Override
    public final void onResult(final int resultCode, final Object objParam) {
        activity.handler.post(new Runnable() {
            @Override
            public final void run() {
                // Cleared first, on both outcomes, so the info dialog enables its buttons again
                // when it is refreshed.
                activity.setEffectFlag(type, false);
                // The product is fetched by its key when the reply arrives; no product object is
                // held from when the request went out.
                BagProduct bagProduct = activity.findProductByKey(activeKey);
                // Success needs result 1 and a ChoseEffectMessage.Result; anything else takes the
                // failure path below.
                boolean done = resultCode == 1 && objParam != null && (objParam instanceof ChoseEffectMessage.Result);
                if (done) {
                    // A useMode 1 product is used up by using it; any other mode becomes the
                    // active product for its type.
                    if (bagProduct.useMode == 1) {
                        activity.consumeProduct(bagProduct);
                    } else {
                        activity.switchActiveProduct(activeKey, type);
                    }
                    if (type == 4) {
                        MyBagActivity.showToastRes(R.string.bagproduct_expcard_succ);
                        GiftsListManagerV2 giftsManager = GiftsListManagerV2.getInstance();
                        // For type 4 the gift list's cache clearing is also posted to the main
                        // thread.
                        MainThreadHandler.post(new GiftsListManagerV2.ClearGiftCacheRunnable(giftsManager));
                    } else if (type == 26) {
                        MyBagActivity.showToastRes(R.string.bagproduct_use_coupon);
                    } else if (type == 28) {
                        MyBagActivity.showToastRes(R.string.toast_use_anchorlevel_exp_card);
                    } else {
                        MyBagActivity.showToastRes(R.string.bagproduct_use_succ);
                    }
                    return;
                }
                // The dialog is redrawn with the flag now cleared, so the user can try again.
                activity.refreshInfoDialog(bagProduct, type);
                MyBagActivity.showToastRes(R.string.bagproduct_use_fail);
            }
        });
    }
}
