/*
 * Receives SMS Retriever broadcasts from Google Play services, extracts the code from the
 * delivered message and posts it to the Handler given in the constructor. startListening registers
 * for the SMS_RETRIEVED action and stopListening unregisters. Only a successful status is acted
 * on. When a code is posted while lastStartTime is positive, the elapsed time is reported once and
 * the timer is reset to zero.
 */
package com.cmcm.calvatra.login.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.base.DualTracerImpl;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.ralviria.recordlib.service.util.LogHelper;

public class SmsReceiver extends BroadcastReceiver implements SmsListener {

    /**
     * Zero means no measurement is pending; a positive value is read as a System.currentTimeMillis
     * start time.
     */
    public static long lastStartTime;
    private Handler handler;

    public SmsReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log("context = [" + context + "], intent = [" + intent + "]");

        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras == null) return;

            Object extra = extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
            // Missing extras, or a status of another type, end handling without posting anything.
            if (extra == null || !(extra instanceof Status)) return;

            Status status = (Status) extra;
            log("status code = [" + status.getStatusCode() + "]");

            // Only SUCCESS is handled; any other code, such as a timeout, falls through and does
            // nothing.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String msgBody = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                    String smsCode = SmsCodeUtil.extractSmsCode(msgBody);
                    if (handler != null && !TextUtils.isEmpty(smsCode)) {
                        Message message = handler.obtainMessage();
                        message.what = 273;
                        message.obj = smsCode;
                        handler.sendMessage(message);

                        // Example: a start at 10000 ms and a code at 13500 ms report sms_cost
                        // 3500. Resetting to 0 keeps later codes from reporting again.
                        if (lastStartTime > 0) {
                            long end = System.currentTimeMillis() - SmsReceiver.lastStartTime;
                            DualTracerImpl.create("lm_sms_cost")
                                    .put("sms_cost", end)
                                    .report();
                            lastStartTime = 0;
                        }
                    }
                    log("hasSmsCode = [" + !TextUtils.isEmpty(smsCode) + "]");
                    break;
            }
        }
    }

    private static void log(String msg) {
        LogHelper.d("SmsReceiver", " --> " + msg);
    }

    @Override
    public final void startListening() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Passing the SEND permission as broadcastPermission means only senders holding it can
        // deliver here. The null scheduler runs onReceive on the main thread.
        ApplicationDelegate.getContext().registerReceiver(this, filter,
                "com.google.android.gms.auth.api.phone.permission.SEND", null);
    }

    @Override
    public final void stopListening() {
        // This throws IllegalArgumentException if the receiver is not currently registered, so
        // each call must pair with an earlier startListening.
        ApplicationDelegate.getContext().unregisterReceiver(this);
    }

}
