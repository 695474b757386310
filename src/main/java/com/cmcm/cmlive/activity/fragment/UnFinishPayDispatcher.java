package com.cmcm.cmlive.activity.fragment;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.BackgroundThreadPool;
import com.torrovex.money.util.IabHelper;
import com.torrovex.money.util.Inventory;
import com.torrovex.money.util.Purchase;

/**
 * Before a new purchase, finishes the one left unfinished for the same product: a purchase the
 * store still holds is consumed first. The callback gets 1 when the way is clear (nothing left,
 * or consumed), 2 when the store could not be asked or the consume failed; its object is the step
 * reached (1 asked, 16 consumed or failed).
 */
public class UnFinishPayDispatcher {
    final IabHelper iabHelper;
    final String productId;
    private final AsyncActionCallback callback;

    final IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, com.torrovex.money.util.IabResult result) {
            onConsumeResult(result != null && result.isSuccess(), 16);
        }
    };

    public UnFinishPayDispatcher(IabHelper iabHelper, AsyncActionCallback callback, String productId) {
        this.iabHelper = iabHelper;
        this.callback = callback;
        this.productId = productId;
    }

    /** Runs the check (an {@link UnFinishPayDispatcherTask}) off the main thread. */
    public void start(Runnable task) {
        BackgroundThreadPool.post(task, "UnFinishPayDispatcher", 0);
    }

    /** The store's purchases: the product's unfinished one is consumed, else the way is clear. */
    final void onInventory(boolean success, Inventory inventory) {
        if (!success || inventory == null) {
            callback.onResult(2, 1);
            return;
        }
        Purchase purchase = inventory.getPurchase(productId);
        if (purchase == null) {
            callback.onResult(1, 1);
            return;
        }
        new ConsumePurchaseTask(this, purchase).run();
    }

    final void onConsumeResult(boolean success, int step) {
        callback.onResult(success ? 1 : 2, step);
    }
}
