/*
 * Handles the reply to renewing a bag product, on the activity's handler. It clears the type's
 * request flag and finds the product by key. A reply with code 1 stores the new time left, updates
 * the product's state, starts the countdown if it had stopped, shows a toast and updates the
 * account from the reply. A reply with another code shows the failure toast and opens the recharge
 * screen; a failed request only redraws the dialog and shows the toast.
 */
package com.cmcm.user.bag;

import android.app.Activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.bag.message.DelayEffectMessage;
import com.cmcm.user.bag.model.BagProduct;
import com.torrovex.money.view.RechargActivity;

final class MyBagActivityDelayEffectCallback implements AsyncActionCallback {
    final MyBagActivity activity;
    final int type;
    final String activeKey;

    MyBagActivityDelayEffectCallback(MyBagActivity activity, int type, String activeKey) {
        this.activity = activity;
        this.type = type;
        this.activeKey = activeKey;
    }

    @Override
    public final void onResult(final int resultCode, final Object objParam) {
        activity.handler.post(new Runnable() {
            @Override
            public final void run() {
                activity.setEffectFlag(type, false);
                BagProduct bagProduct = activity.findProductByKey(activeKey);
                boolean succ = resultCode == 1 && objParam != null && (objParam instanceof DelayEffectMessage.Result);
                if (succ) {
                    DelayEffectMessage.Result result = (DelayEffectMessage.Result) objParam;
                    if (result.code == 1) {
                        if (bagProduct != null) {
                            // The server's remainTime replaces the local one, so the countdown
                            // continues from it.
                            bagProduct.remainTime = result.remainTime;
                        }
                        activity.updateProductState(bagProduct, 0, true);
                        // Restart the expiry countdown if it had stopped
                        if (activity.refreshing.compareAndSet(false, true)) {
                            activity.handler.sendEmptyMessage(1);
                        }
                        MyBagActivity.showToastRes(R.string.save_success);
                        AccountManager.getInstance().updateAccount(result.accountInfo);
                        return;
                    }
                    // A reply whose code is not 1 counts as a failed renewal; on top of the toast
                    // it opens the recharge screen from activity.context, which the cast needs to
                    // be an Activity.
                    activity.refreshInfoDialog(bagProduct, type);
                    MyBagActivity.showToastRes(R.string.save_failure);
                    RechargActivity.startRechargeWithSource((Activity) activity.context, -1, 7, 901, null);
                    return;
                }
                // The request itself failed, so there is only the redraw and the toast, with no
                // recharge screen.
                activity.refreshInfoDialog(bagProduct, type);
                MyBagActivity.showToastRes(R.string.save_failure);
            }
        });
    }
}
