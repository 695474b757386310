/*
 * Handles clicks for an offline-code entry dialog: OK sends the typed code to the server, and
 * close dismisses the dialog. A sending flag and a non-cancelable dialog prevent a second request,
 * or a dismissal, while one request is in flight. The server answer is posted to postHandler,
 * where codes 5 and 8 end in a toast and any other code opens an OfflineResultDialog. The context,
 * dialog, codeInput and postHandler fields are read here and must be set before any click arrives.
 */
package com.cmcm.user.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.user.message.OfflineCodeSendMessage;
import com.keniu.security.util.MemoryDialog;

public class OfflineInviteDialog implements View.OnClickListener {
    Context context;
    MemoryDialog dialog;
    private EditText codeInput;
    /**
     * True from the OK click until the server result is handled on postHandler.
     */
    boolean sending;
    public Handler postHandler;

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            // The soft keyboard is hidden through the focused view's window token before
            // dismissing; with no focused view it is left alone.
            View v = dialog.getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                // Close is ignored while a request is pending.
                if (!sending) {
                    dismissDialog();
                }
                break;
            case R.id.txt_ok:
                String code = codeInput.getText().toString();
                if (!sending) {
                    sending = true;
                    // Back presses and outside taps cannot close the dialog until the result
                    // arrives.
                    dialog.setCancelable(false);
                    OfflineCodeSendMessage message = new OfflineCodeSendMessage(code, new AsyncActionCallback() {
                        @Override
                        public void onResult(final int resultCode, Object result) {
                            // The result is handed to postHandler so the flag and the dialogs
                            // change on that handler's thread.
                            postHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sending = false;
                                    dialog.setCancelable(true);

                                    // Codes 5 and 8 end with a toast only; any other code,
                                    // including 1 for success, goes on to the result dialog.
                                    if (resultCode == 5) {
                                        dismissDialog();
                                        ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.offline_error_member, Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    if (resultCode == 8) {
                                        dismissDialog();
                                        ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.offline_error_device, Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    dismissDialog();
                                    OfflineResultDialog resultDialog = new OfflineResultDialog(context, resultCode);
                                    if (resultDialog.dialog != null && !resultDialog.dialog.isShowing()) {
                                        resultDialog.dialog.show();
                                    }
                                }
                            });
                        }
                    });
                    HttpManager.getInstance().send(message);
                }
                break;
        }
    }
}
