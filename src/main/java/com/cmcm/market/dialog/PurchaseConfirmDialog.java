/*
 * Asks the user to confirm a purchase in a screen-width dialog and forwards the answer to a
 * CallBack. Confirm calls onConfirm and cancel calls onCancel, and each button then dismisses. The
 * static show only builds the dialog, so the caller still has to display it.
 */
package com.cmcm.market.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cmcm.game.GameBaseDialog;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;

public class PurchaseConfirmDialog extends GameBaseDialog implements View.OnClickListener {


    private PurchaseConfirmDialog(Context context) {
        super(context, R.style.mallDialog);
    }

    private PurchaseConfirmDialog(Activity activity, CallBack callBack) {
        this(activity);
        this.callBack = callBack;
    }

    public static PurchaseConfirmDialog show(final Activity activity, CallBack callBack) {
        PurchaseConfirmDialog dialog = new PurchaseConfirmDialog(activity, callBack);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * May be null, in which case both buttons simply dismiss.
     */
    private CallBack callBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_purchase_confirm);
        findViewById(R.id.result_cancel).setOnClickListener(this);
        findViewById(R.id.result_ok).setOnClickListener(this);
        // Touching outside closes the dialog without going through onClick, so neither callback
        // runs in that case.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimenUtils.getScreenWidth();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so it is invoked while the dialog is still showing.
        switch (v.getId()) {
            case R.id.result_cancel:
                if (callBack!=null){
                    callBack.onCancel();
                }
                dismiss();
                break;
            case R.id.result_ok:
                if (callBack!=null){
                    callBack.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public static interface CallBack {
        void onConfirm();//确定
        void onCancel();//取消
    }
}
