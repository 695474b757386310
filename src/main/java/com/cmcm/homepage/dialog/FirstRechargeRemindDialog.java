package com.cmcm.homepage.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cmcm.homepage.R;
import com.keniu.security.util.MemoryDialog;

/**
 * The home page's reminder of the first-recharge offer: confirming hands on to confirmListener
 * (the home page opens the recharge) and closes it; the close button only closes it.
 */
public class FirstRechargeRemindDialog extends MemoryDialog {

    public View.OnClickListener confirmListener;

    private FirstRechargeRemindDialog(Activity activity) {
        super(activity, R.style.TransparentBgDialog);
    }

    public static FirstRechargeRemindDialog create(Activity activity) {
        return new FirstRechargeRemindDialog(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first_recharge_remind);
        findViewById(R.id.first_recharge_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
        findViewById(R.id.first_recharge_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
