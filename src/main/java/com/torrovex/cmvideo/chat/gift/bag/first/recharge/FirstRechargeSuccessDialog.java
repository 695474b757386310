package com.torrovex.cmvideo.chat.gift.bag.first.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.view.LowMemImageView;
import com.torrovex.money.util.Commodity;

/**
 * Told to the viewer after a first recharge went through: the gold it brought and the gifts that
 * came with it (the room fills them in). Its button sends one of them: the room hears it through
 * the listener (its gift panel opens) and the dialog closes.
 */
public class FirstRechargeSuccessDialog extends Dialog {

    /** The send button of the dialog was tapped. */
    public interface OnSendGiftClickListener {
        void onSendGiftClick();
    }

    public Commodity commodity;
    public OnSendGiftClickListener sendGiftListener;
    public final TextView titleText;
    public final LowMemImageView firstGiftImage;
    public final TextView firstGiftCount;
    public final View secondGiftLayout;
    public final LowMemImageView secondGiftImage;
    public final TextView secondGiftCount;

    private FirstRechargeSuccessDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_first_recharge_success);
        titleText = (TextView) findViewById(R.id.first_recharge_success_title);
        firstGiftImage = (LowMemImageView) findViewById(R.id.first_recharge_success_gift1_img);
        firstGiftCount = (TextView) findViewById(R.id.first_recharge_success_gift1_count);
        secondGiftLayout = findViewById(R.id.first_recharge_success_gift2_layout);
        secondGiftImage = (LowMemImageView) findViewById(R.id.first_recharge_success_gift2_img);
        secondGiftCount = (TextView) findViewById(R.id.first_recharge_success_gift2_count);
        findViewById(R.id.first_recharge_success_send_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendGiftListener != null) {
                    sendGiftListener.onSendGiftClick();
                }
                dismiss();
            }
        });
    }

    /** Makes the dialog and shows it over the activity; the caller fills in the recharge. */
    public static FirstRechargeSuccessDialog newInstance(Activity activity) {
        FirstRechargeSuccessDialog dialog = new FirstRechargeSuccessDialog(activity);
        dialog.show();
        return dialog;
    }
}
