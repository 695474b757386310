/*
 * Builds a renewal confirmation that shows the price. create sets up the layout and both buttons,
 * and the caller sets confirmCallBack before the user presses OK. Both buttons dismiss the dialog;
 * only OK calls the callback, and only when one is set.
 */
package com.cmcm.user.bag.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcm.live.R;
import com.keniu.security.util.MemoryDialog;

/** Asks before a bag product is renewed for its price in coins; OK goes to confirmCallBack. */
public class BagRenewConfirmDialog extends MemoryDialog {

    public interface CallBack {
        void onConfirm();
    }

    /**
     * Read when OK is clicked, so setting it any time before then is enough.
     */
    public CallBack confirmCallBack;

    /**
     * Private, so in the code here only create builds one, with its layout and listeners in place.
     */
    private BagRenewConfirmDialog(Context context) {
        super(context, R.style.TransparentBgDialog);
    }

    public static BagRenewConfirmDialog create(Context context, int price) {
        final BagRenewConfirmDialog dialog = new BagRenewConfirmDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bag_renew_confirm);
        TextView priceText = dialog.findViewById(R.id.bag_renew_price);
        priceText.setText(String.valueOf(price));
        dialog.findViewById(R.id.bag_renew_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.bag_renew_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, so the callback runs with this dialog
                // already closing.
                dialog.dismiss();
                if (dialog.confirmCallBack != null) {
                    dialog.confirmCallBack.onConfirm();
                }
            }
        });
        return dialog;
    }
}
