/*
 * Binds an IabHelper to the store billing service. Constructing the connection marks setup as
 * started. A later connect callback stores the service interface, marks setup done and reports
 * success to the listener. A disconnect clears both, so the helper no longer counts as set up.
 */
package com.torrovex.money.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * 与商店计费服务的连接：连上后完成 IabHelper 的初始化并通知 listener ，断开后清除状态。
 */
public class IabServiceConnection implements ServiceConnection {
    final IabHelper helper;
    final IabHelper.OnIabSetupFinishedListener listener;

    public IabServiceConnection(IabHelper helper, IabHelper.OnIabSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
        helper.setupStarted = true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A helper disposed before the bind completed gets no service and no callback.
        if (helper.disposed) {
            return;
        }
        helper.service = IInAppBillingService.Stub.asInterface(service);
        helper.setupDone = true;
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.setupDone = false;
        helper.service = null;
    }
}
