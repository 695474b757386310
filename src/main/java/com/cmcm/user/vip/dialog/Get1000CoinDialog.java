package com.cmcm.user.vip.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.cmcm.live.R;
import com.keniu.security.util.MemoryDialog;

/** Tells a new VIP subscriber of the 1000 coins that came with the subscription. */
public class Get1000CoinDialog extends MemoryDialog {
    private final Context context;

    public Get1000CoinDialog(Context context) {
        super(context, R.style.TransparentBgDialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_get_1000_coin);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.get_coin_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Shows the dialog unless its activity is closing. */
    public void showDialog() {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        show();
    }
}
