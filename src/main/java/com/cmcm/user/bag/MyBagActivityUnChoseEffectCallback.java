/*
 * Handles the reply to taking a bag product's effect out of use, on the activity's handler. It
 * clears the type's request flag and finds the product by key. On success it updates the product's
 * state to 0 and shows a toast; otherwise it redraws the info dialog and shows the failure toast.
 */
package com.cmcm.user.bag;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.R;
import com.cmcm.user.bag.message.UnChoseEffectMessage;
import com.cmcm.user.bag.model.BagProduct;

final class MyBagActivityUnChoseEffectCallback implements AsyncActionCallback {
    final MyBagActivity activity;
    final int type;
    final String activeKey;

    MyBagActivityUnChoseEffectCallback(MyBagActivity activity, int type, String activeKey) {
        this.activity = activity;
        this.type = type;
        this.activeKey = activeKey;
    }

    @Override
    public final void onResult(final int resultCode, final Object objParam) {
        activity.handler.post(new Runnable() {
            @Override
            public final void run() {
                // Cleared on both outcomes, so the refreshed dialog enables its buttons again.
                activity.setEffectFlag(type, false);
                BagProduct bagProduct = activity.findProductByKey(activeKey);
                // Success needs result 1 and an UnChoseEffectMessage.Result.
                boolean done = resultCode == 1 && objParam != null && (objParam instanceof UnChoseEffectMessage.Result);
                if (done) {
                    activity.updateProductState(bagProduct, 0, true);
                    MyBagActivity.showToastRes(R.string.bagproduct_unuse_succ);
                    return;
                }
                activity.refreshInfoDialog(bagProduct, type);
                MyBagActivity.showToastRes(R.string.bagproduct_unuse_fail);
            }
        });
    }
}
