/*
 * Cancelable dialog that shows how much gold a recharge added. When payment data with a positive
 * bonus is present, the shown total is that bonus plus any positive extra amount, and the extra
 * also gets its own row. Without such data the total is the commodity's gold. Close and OK both
 * just dismiss.
 */
package com.torrovex.money.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.torrovex.money.BasePayMgr;
import com.torrovex.money.util.Commodity;

public class RechargeResultDialog extends Dialog implements View.OnClickListener {

    private TextView resultValue;
    private ImageView resultImage;
    private TextView contentView;

    private Commodity commodity;
    private BasePayMgr.PayTransBean payTrans;

    private RechargeResultDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Fields are set before show(), since onCreate reads them when the dialog is first shown.
     */
    public static RechargeResultDialog create(Commodity commodity, Context context, BasePayMgr.PayTransBean payTrans) {
        RechargeResultDialog dialog = new RechargeResultDialog(context, R.style.christmasResultDialog);
        dialog.commodity = commodity;
        dialog.payTrans = payTrans;
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_recharge_result);

        Window window = getWindow();
        if(window != null){
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        resultImage = (ImageView) findViewById(R.id.result_image);
        resultValue = (TextView) findViewById(R.id.result_value);
        contentView = (TextView) findViewById(R.id.content_tv);

        ViewGroup optionalLayout = (ViewGroup) findViewById(R.id.optionalLayout);
        TextView orderGoldTv = (TextView) findViewById(R.id.orderGoldTv);
        TextView optionalGoldTv = (TextView) findViewById(R.id.optionalGoldTv);

        int total = 0;

        // Example: bonusGold 100 and retCode 20 show 100 with +20 and a total of "+120". bonusGold
        // 0 with commodity gold "60" shows "+60". Unparseable gold shows "+0". With both inputs
        // null, the value text is left as the layout sets it.
        if (commodity != null || payTrans != null) {
            if (payTrans != null && payTrans.bonusGold > 0) {
                if (payTrans.retCode > 0) {
                    optionalLayout.setVisibility(View.VISIBLE);
                    orderGoldTv.setText(payTrans.bonusGold + "");
                    optionalGoldTv.setText("+" + payTrans.retCode);

                    total += payTrans.bonusGold;
                    total += payTrans.retCode;
                } else {
                    optionalLayout.setVisibility(View.GONE);
                    total += payTrans.bonusGold;
                }
            } else if (commodity != null) {
                try {
                    total += Integer.parseInt(commodity.gold);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                optionalLayout.setVisibility(View.GONE);
            }

            resultValue.setText("+" + String.valueOf(total));
        }

        if (payTrans != null) {
            int contentId = R.string.recharge_tip;

            // A goldCount of exactly 1 selects the repair-success text; any other value keeps the
            // generic recharge tip.
            if (payTrans.goldCount == 1) {
                contentId = R.string.repaire_success;
            }

            contentView.setText(contentId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close || id == R.id.btn_ok) {
            dismiss();
        }
    }
}
