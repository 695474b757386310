/*
 * Handles a failed login on the main thread. It hides the loading indicator and maps the server
 * ret code of a CmRawObject result to a handler message, an inline tip or a toast, then reports
 * the failure with that code. Results that are not a CmRawObject get a generic error toast and are
 * reported with the runner's resultCode instead. The activity's failure dialog is shown in both
 * cases.
 */
package com.cmcm.user.login.view.activity;

import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cleanmaster.sdk.cmloginsdkjar.model.CmRawObject;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.live.R;
import com.cmcm.user.login.view.ui.RegisterInvalidTipView;

final class LoginResultRunnable implements Runnable {
    final EmailLoginCallback callback;
    final Object result;
    final int resultCode;

    LoginResultRunnable(EmailLoginCallback callback,
                        Object result, int resultCode) {
        this.callback = callback;
        this.result = result;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        callback.activity.hideLoading2();
        // The instanceof test alone already rejects null.
        if (result != null && result instanceof CmRawObject) {
            final int code = ((CmRawObject) result).getRet();
            switch (code) {
                case 4051:
                    // Message 103 makes the activity open email verification; 12000 and 12018
                    // below likewise send 104 and 102 for their toasts.
                    callback.pendingMessage = Message.obtain(callback.activity.mainHandler, 103);
                    if (callback.pendingMessage != null) {
                        callback.pendingMessage.sendToTarget();
                    }
                    break;
                case 12000:
                    callback.pendingMessage = Message.obtain(callback.activity.mainHandler, 104);
                    if (callback.pendingMessage != null) {
                        callback.pendingMessage.sendToTarget();
                    }
                    break;
                case 12004:
                    final EmailLoginAct emailLoginAct = callback.activity;
                    // A wrong password is shown in the tip view rather than a toast;
                    // LinkMovementMethod lets link spans in the text respond to taps, and the
                    // transparent highlight hides the tap highlight.
                    final TextView loginInvalidTv = emailLoginAct.invalidTipView.getTipTv();
                    loginInvalidTv.setText(R.string.login_password_error);
                    loginInvalidTv.setMovementMethod(LinkMovementMethod.getInstance());
                    loginInvalidTv.setHighlightColor(emailLoginAct.getResources().getColor(R.color.transparent));
                    emailLoginAct.invalidTipView.showTip(RegisterInvalidTipView.TipType.NORMAL);
                    break;
                case 12018:
                    callback.pendingMessage = Message.obtain(callback.activity.mainHandler, 102);
                    if (callback.pendingMessage != null) {
                        callback.pendingMessage.sendToTarget();
                    }
                    break;
                case 12102:
                    EmailLoginAct.showToast(callback.activity.getString(R.string.verification_code_error));
                    break;

                default:
                    // Unknown codes append the number to the error text, so code 5 gives the
                    // login_error string followed by " : 5".
                    EmailLoginAct.showToast(callback.activity.getString(R.string.login_error) + " : " + code);
            }

            SensorsTracerUtils.trackLogin((byte) 62, SensorsTracerUtils.toInfocCode(108), (byte) 2, (int) (System.currentTimeMillis() - callback.activity.pageStayTime), code);
        } else {
            SensorsTracerUtils.trackLogin((byte) 62, SensorsTracerUtils.toInfocCode(108), (byte) 2, (int) (System.currentTimeMillis() - callback.activity.pageStayTime), resultCode);
            EmailLoginAct.showToast(callback.activity.getString(R.string.login_error));
        }

        // Runs after every branch; messages sent above are only handled later, when the handler
        // gets to them.
        callback.activity.showFailureDialog(303, 6);
    }
}
