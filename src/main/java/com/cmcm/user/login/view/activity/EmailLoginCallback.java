/*
 * Receives the login runner's result: code 1 is forwarded to the activity's handler as message 100
 * carrying the result, code 2 is posted as a LoginResultRunnable so the failure is handled on the
 * main thread.
 */
package com.cmcm.user.login.view.activity;

import android.os.Message;

import com.cm.common.common.AsyncActionCallback;
import com.cm.kinfoc.base.SensorsTracerUtils;

final class EmailLoginCallback implements AsyncActionCallback {

    final EmailLoginAct activity;
    /**
     * Last message built by this callback or its LoginResultRunnable; each is sent right after it
     * is obtained.
     */
    Message pendingMessage = null;

    EmailLoginCallback(EmailLoginAct emailLoginAct) {
        activity = emailLoginAct;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        switch (resultCode) {
            case 1:
                // The reported duration is the current time minus the activity's last click stamp.
                SensorsTracerUtils.trackLogin((byte) 61, SensorsTracerUtils.toInfocCode(108), (byte) 2, (int) (System.currentTimeMillis() - activity.pageStayTime), resultCode);
                pendingMessage = Message.obtain(activity.mainHandler, 100, result);
                if (pendingMessage != null) {
                    pendingMessage.sendToTarget();
                }
                break;

            case 2:
                activity.mainHandler.post(new LoginResultRunnable(this, result, resultCode));
                break;
        }
    }

}
