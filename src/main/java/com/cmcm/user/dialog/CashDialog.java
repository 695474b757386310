package com.cmcm.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cmcm.live.R;
import com.keniu.security.util.MemoryDialog;

/**
 * A notice dialog of the payments (such as the store failing to start): the content layout that
 * its caller sets, above one button. The button and the dialog's closing go to callBack.
 */
public class CashDialog extends MemoryDialog {

    public interface CashDialogCallBack {
        void onButtonClick();

        void onDismiss();
    }

    public CashDialogCallBack callBack;

    private final Context context;
    private final ViewGroup contentView;

    public CashDialog(Context context) {
        super(context, R.style.TransparentBgDialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cash);
        contentView = findViewById(R.id.cash_content);
        findViewById(R.id.cash_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onButtonClick();
                } else {
                    dismiss();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callBack != null) {
                    callBack.onDismiss();
                }
            }
        });
    }

    /** Puts the layout above the button, in place of any earlier one. */
    public void setContentLayout(int layoutRes) {
        contentView.removeAllViews();
        LayoutInflater.from(context).inflate(layoutRes, contentView, true);
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    /** Shows the dialog unless its activity is closing. */
    public void open() {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        show();
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
