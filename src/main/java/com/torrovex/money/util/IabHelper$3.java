package com.torrovex.money.util;

import android.os.Handler;

import java.util.List;

/**
 * 后台消耗任务：逐一通过商店消耗购买，每笔的结果经 handler 回调，然后结束异步操作。
 */
public final class IabHelper$3 implements Runnable {
    final IabHelper helper;
    final List<Purchase> purchases;
    final IabHelper.OnConsumeFinishedListener listener;
    final Handler handler;

    public IabHelper$3(IabHelper helper, List<Purchase> purchases, IabHelper.OnConsumeFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            for (Purchase purchase : purchases) {
                helper.consume(purchase, listener, handler);
            }
        } finally {
            helper.flagEndAsync();
        }
    }
}
