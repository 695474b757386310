/*
 * Run on a background thread through UnFinishPayDispatcher.start, this starts the store's
 * inventory query. Its listener reports success only for a non-null, successful result, so a null
 * result counts as a failure.
 */
package com.cmcm.cmlive.activity.fragment;

import com.torrovex.money.util.IabHelper;
import com.torrovex.money.util.IabResult;
import com.torrovex.money.util.Inventory;

/**
 * Asks the store for the purchases it holds and hands them to the dispatcher.
 */
public final class UnFinishPayDispatcherTask implements Runnable {
    final UnFinishPayDispatcher dispatcher;

    public UnFinishPayDispatcherTask(UnFinishPayDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        try {
            dispatcher.iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    dispatcher.onInventory(result != null && result.isSuccess(), inventory);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A query that throws ends the same way as a failed query: the callback gets 2 with
            // step 1, and no purchase is consumed.
            dispatcher.onInventory(false, null);
        }
    }
}
