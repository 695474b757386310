package com.cmcm.user.login.view.activity;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.calvatra.login.AbstractLoginRunner;
import com.cmcm.user.account.AccountInfo;

/**
 * Maps account-check codes to main-thread messages 101–104; every code reports the elapsed time
 * since the click that set pageStayTime.
 */
final class EmailAct$3 implements AsyncActionCallback {
    private Message pendingMessage;
    final EmailAct activity;
    final AccountInfo info;

    EmailAct$3(EmailAct activity, AccountInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onResult(int errorCode, Object o) {
        switch (errorCode) {
            // not a valid email address
            case 12000:
                AbstractLoginRunner.reportLoginResult(errorCode, 108,
                        System.currentTimeMillis() - this.activity.pageStayTime, this.info.email, 51);
                // Elapsed milliseconds are cast to int; this stays exact for durations under about
                // 24 days.
                SensorsTracerUtils.trackLogin((byte) 14,
                        SensorsTracerUtils.toInfocCode(108), (byte) 1,
                        (int) (System.currentTimeMillis() - this.activity.pageStayTime), errorCode);
                // Message.obtain with a handler target; sendToTarget posts it to the main looper,
                // so the UI work does not run on the callback thread.
                this.pendingMessage = Message.obtain
                        (this.activity.mainHandler, 104);
                if (this.pendingMessage != null) {
                    this.pendingMessage.sendToTarget();
                }
                return;
            // account already exists
            case 12005:
            // 12005 and 12006 are both handled as an existing account and reported as result 1.
            case 12006:
                AbstractLoginRunner.reportLoginResult(1, 108,
                        System.currentTimeMillis() - this.activity.pageStayTime, this.info.email, 51);
                SensorsTracerUtils.trackLogin((byte) 12,
                        SensorsTracerUtils.toInfocCode(108), (byte) 2,
                        (int) (System.currentTimeMillis() - this.activity.pageStayTime), errorCode);
                this.pendingMessage = Message.obtain
                        (this.activity.mainHandler, 101);
                if (this.pendingMessage != null) {
                    this.pendingMessage.sendToTarget();
                }
                return;
            // account not registered yet
            case 12018:
                AbstractLoginRunner.reportLoginResult(2, 108,
                        System.currentTimeMillis() - this.activity.pageStayTime, this.info.email, 51);
                SensorsTracerUtils.trackLogin((byte) 12,
                        SensorsTracerUtils.toInfocCode(108),
                        (byte) 1,
                        (int)(System.currentTimeMillis() - activity.pageStayTime), errorCode);
                this.pendingMessage = Message.obtain(this.activity.mainHandler,
                        102);
                if (this.pendingMessage != null) {
                    this.pendingMessage.sendToTarget();
                    return;
                }
                return;
            case -1:
                AbstractLoginRunner.reportLoginResult(errorCode, 108,
                        System.currentTimeMillis() - this.activity.pageStayTime, this.info.email, 51);
                SensorsTracerUtils.trackLogin((byte) 14,
                        SensorsTracerUtils.toInfocCode(108),
                        (byte) 1,
                        (int) (System.currentTimeMillis() - activity.pageStayTime), errorCode);
                this.pendingMessage = Message.obtain
                        (this.activity.mainHandler, 103);
                if (this.pendingMessage != null) {
                    this.pendingMessage.sendToTarget();
                    return;
                }
                return;
            // Any other code is reported and handled like the -1 failure.
            default:
                AbstractLoginRunner.reportLoginResult(errorCode, 108,
                        System.currentTimeMillis() - this.activity.pageStayTime, this.info.email, 51);
                this.pendingMessage = Message.obtain(this.activity.mainHandler, 103);
                if (this.pendingMessage != null) {
                    this.pendingMessage.sendToTarget();
                }
                return;
        }
    }
}
