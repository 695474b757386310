/*
 * Consumes one purchase through the dispatcher's IabHelper on a background thread. run() checks
 * that the helper is not disposed and has finished setup, and marks an async consume as started.
 * It then posts a consume runnable carrying a one-item list, the dispatcher's listener and a
 * Handler for the current thread. Any exception thrown before the post reports failure code 16 to
 * the dispatcher.
 */
package com.cmcm.cmlive.activity.fragment;

import android.os.Handler;

import com.cm.common.run.BackgroundThreadPool;
import com.torrovex.money.util.IabHelper;
import com.torrovex.money.util.Purchase;

import java.util.ArrayList;
import java.util.List;

final class ConsumePurchaseTask implements Runnable {
    final Purchase purchase;
    final UnFinishPayDispatcher dispatcher;

    ConsumePurchaseTask(UnFinishPayDispatcher dispatcher, Purchase purchase) {
        this.dispatcher = dispatcher;
        this.purchase = purchase;
    }

    @Override
    public final void run() {
        try {
            IabHelper helper = this.dispatcher.iabHelper;
            IabHelper.OnConsumeFinishedListener listener = this.dispatcher.consumeListener;
            helper.checkNotDisposed();
            helper.checkSetupDone("consume");
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(this.purchase);
            // new Handler() needs a Looper on the thread running this task. Without one it throws,
            // and that lands in the generic catch below as failure 16.
            Handler handler = new Handler();
            // Async is flagged before the post. If the flag or any earlier check throws, nothing
            // is posted.
            helper.flagStartAsync("consume");
            BackgroundThreadPool.post(new IabHelper.ConsumeAsyncRunnable(helper, purchases, listener, handler), "consumeAsyncInternal", 0);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            this.dispatcher.onConsumeResult(false, 16);
        } catch (Exception e2) {
            e2.printStackTrace();
            this.dispatcher.onConsumeResult(false, 16);
        }
    }
}
