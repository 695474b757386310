/*
 * Forwards every broadcast it receives to a listener without reading the intent.
 */
package com.torrovex.money.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收商店的 PURCHASES_UPDATED 广播并转告 listener 。
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * Action of the store's purchases-updated broadcast. onReceive does not check it, so filtering
     * depends on how the receiver is registered.
     */
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
