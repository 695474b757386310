/*
 * Shows the outcome of a mall purchase in a dialog whose picture, texts and buttons depend on an
 * integer result code: 1 is success, 2 offers a recharge, and any other value shows a failure
 * message. create builds the dialog from the item type, code and listener, and the caller displays
 * it. onCreate lays out the views from the code, and onClick routes the close, ok and view-bag
 * buttons, calling the listener only on success before dismissing.
 */
package com.cmcm.market.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.BloodEyeApplication;
import com.cmcm.game.GameBaseDialog;
import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.market.infoc.MallCenterReport;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.bag.MyBagActivity;
import com.cmcm.view.LowMemImageView;
import com.torrovex.money.view.RechargActivity;

public class BuyResultDialog extends GameBaseDialog implements View.OnClickListener {


    private Activity activity;
    /**
     * Passed unchanged to MyBagActivity.startWithMenu when the view button is tapped.
     */
    private int itemType;
    private int resultCode;
    private BuyResultDialog(Context context) {
        super(context, R.style.mallDialog);
    }

    private BuyResultDialog(Activity activity, int  itemType,int result,OnSuccessClickListener listener) {
        this(activity);
        this.activity = activity;
        this.itemType = itemType;
        this.resultCode = result;
        this.listener = listener;
    }

    private View resultContainer;
    private LowMemImageView headImage;
    private TextView titleText;
    private TextView contentText;
    private TextView moreButton;
    private TextView okButton;

    /**
     * Only turns on touch-outside cancelling and does not show the dialog.
     */
    public static BuyResultDialog create(final Activity activity,int  itemType,int result,OnSuccessClickListener listener) {
        BuyResultDialog dialog = new BuyResultDialog(activity,itemType,result,listener);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_market_buy_result);
        resultContainer = findViewById(R.id.result_container);
        ((LowMemImageView) findViewById(R.id.close_iv)).setOnClickListener(this);
        headImage = (LowMemImageView) findViewById(R.id.head_iv);
        titleText = (TextView) findViewById(R.id.title);
        contentText = (TextView) findViewById(R.id.result_content);
        moreButton = (TextView) findViewById(R.id.result_view);
        moreButton.setOnClickListener(this);
        okButton = (TextView) findViewById(R.id.result_ok);
        okButton.setOnClickListener(this);


        if (resultCode == 1){
            // 购买成功
            headImage.setImageResource(R.drawable.submit_success);
            titleText.setText(BloodEyeApplication.getAppContext().getString(R.string.market_buy_title_succ));
            contentText.setText(BloodEyeApplication.getAppContext().getString(R.string.market_buy_content_succ));
            moreButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            moreButton.setText(R.string.market_buy_btn_more);
            okButton.setText(R.string.market_buy_btn_ok);
        }else{
            // 购买失败
            headImage.setImageResource(R.drawable.market_buy_fail);
            titleText.setText(BloodEyeApplication.getAppContext().getString(R.string.market_buy_title_faile));
            okButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            okButton.setText(R.string.market_buy_btn_ok);
            // With the more button gone, the ok button is the only one left in the row, so all of
            // its margins, start and end included, are zeroed.
            LinearLayout.LayoutParams btnLayoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
            btnLayoutParams.setMargins(0, 0, 0, 0);
            btnLayoutParams.setMarginStart(0);
            btnLayoutParams.setMarginEnd(0);
            // Codes 3 and 4 each get their own message, and any code other than 2–4 gets the
            // generic failure text. Only code 2 also relabels the ok button to recharge.
            switch (resultCode){
                case 2:
                    // 余额不足
                    contentText.setText(BloodEyeApplication.getAppContext().getString(R.string.market_buy_content_money));
                    okButton.setText(R.string.market_buy_btn_recharge);
                    break;
                case 3:
                    contentText.setText(BloodEyeApplication.getAppContext().getString(R.string.market_buy_content_limit));
                    break;
                case 4:
                    contentText.setText(BloodEyeApplication.getAppContext().getString(R.string.market_buy_content_out));
                    break;
                default:
                    contentText.setText(BloodEyeApplication.getAppContext().getString(R.string.mall_buy_fail));
                    break;
            }
        }




        // Sizes the window to the screen width and to full height.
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
        // For ok, code 2 opens recharge with fixed source arguments and reports action 8, but only
        // while the activity is still alive. Code 1 calls onOkClick. Every code then dismisses.
        switch (v.getId()) {
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.result_ok:
                if (resultCode == 2 && activity!=null && !activity.isDestroyed()){
                    // 余额不足 去充值
                    RechargActivity.startRechargeWithSource(activity, 1001, 8, 203, null);
                    MallCenterReport.reportAction(8);
                }
                if (resultCode == 1 && listener !=null){
                    // 购买成功
                    listener.onOkClick();
                }
                dismiss();
                break;
            // Opens the bag on itemType whatever the code, although this button is visible only
            // for code 1. Action 7 is reported after dismiss.
            case R.id.result_view:
                Context context = getContext();
                AccountManager.getInstance().getAccountId();
                MyBagActivity.startWithMenu(context, itemType);
                if (resultCode == 1 && listener !=null){
                    //购买成功 查看背包
                    listener.onMoreClick();
                }
                dismiss();
                MallCenterReport.reportAction(7);
                break;
            default:
                break;
        }
    }
    /**
     * Public and also set by the constructor. It may be null, and both call sites check for that.
     */
    public OnSuccessClickListener listener;
    public interface OnSuccessClickListener {
        void onOkClick();//确定
        void onMoreClick();//查看背包
    }
}
