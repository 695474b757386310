/*
 * Shows a dialog that the back key and outside taps cannot close; onCreate picks its image, title,
 * body text and buttons from the cloud-configured chat service type and the error kind passed in.
 * onClick sends the confirm button either to the stored URL (type 2) or to an in-app chat or
 * feedback screen, and sends the extra button to the URL; every button then dismisses the dialog.
 * Each path that opens a screen goes through the owner activity and does nothing if it is missing
 * or finishing.
 */
package com.torrovex.money.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cmcm.BloodEyeApplication;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.live.R;
import com.cmcm.notification.ActivityAct;
import com.cmcm.user.support.FeedbackManager;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.view.ServerFrescoImage;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.money.RechargeBaseDialogFragment;

public class RechargeVIPServiceDialog extends MemoryDialog implements View.OnClickListener {
    private ServerFrescoImage headIcon;
    private TextView titleText;
    private TextView contentText;
    private TextView okButton;
    private TextView cancelButton;
    /**
     * Only 1 is treated specially: it selects the first error text, and any other value picks the
     * alternative text.
     */
    private int errType = 0;
    /**
     * Opened by openJumpUrl; if it is null or empty, the buttons that would open it only dismiss
     * the dialog.
     */
    private String jumpUrl;

    public RechargeVIPServiceDialog(@NonNull Context context, int errType, String url) {
        super(context, R.style.ContactDialog);
        this.errType = errType;
        this.jumpUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge_vipservice);
        okButton = (TextView) findViewById(R.id.ok_tv);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancle_btn);
        cancelButton.setOnClickListener(this);
        ((ImageView) findViewById(R.id.close_iv)).setOnClickListener(this);
        headIcon = (ServerFrescoImage) findViewById(R.id.head_icon);
        titleText = (TextView) findViewById(R.id.title_tv);
        contentText = (TextView) findViewById(R.id.content_tv);

        // With cancelling disabled, the three click targets are the only ways to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        // Read once here to build the layout and read again in onClick, so a config change in
        // between can make the confirm button act differently from its label. Values other than 1,
        // 2, 3 and 5 leave the layout's default texts and image.
        int type = CloudConfigDefine.getChatServiceNormal();
        if (type == 3 || type == 5 || type == 1) {
            this.headIcon.displayImageByTag("vipservice_dialog.webp");
            this.titleText.setText(R.string.vip_service_title);

            if (errType == 1) {
                contentText.setText(R.string.vip_service_err1);
            } else {
                contentText.setText(R.string.vip_service_err2);
            }
            okButton.setText(R.string.vip_service_exclusive);
            // Only type 3 keeps the second button, which opens the URL.
            cancelButton.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
            if (type == 3) {
                cancelButton.setText(R.string.vip_service_other);
            }
        } else if (type == 2) {
            this.headIcon.displayImageByTag("vipchannel_dialog.webp");
            this.titleText.setText(R.string.vip_service_title2);

            if (errType == 1) {
                // With errType 1 both messages are shown, joined by a line break.
                contentText.setText(BloodEyeApplication.getContext().getString(R.string.vip_service_err1) + "\n" +
                        BloodEyeApplication.getContext().getString(R.string.vip_service_err3));
            } else {
                contentText.setText(R.string.vip_service_err3);
            }
            okButton.setText(R.string.vip_service_continue);
            cancelButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_tv:
                if (CloudConfigDefine.getChatServiceNormal() == 2) {//url
                    openJumpUrl();
                } else {
                    // getOwnerActivity is null unless the dialog was built on an Activity or given
                    // one, so the launch is skipped rather than started from a missing or closing
                    // screen.
                    Activity activity = getOwnerActivity();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        if (RechargeBaseDialogFragment.isTypeFive()) {
                            FeedbackManager.openPostForm(activity, 2);
                        } else {
                            LetterChatAct.launch(activity, 8);
                        }
                    }
                }
                // fall through to dismiss
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.cancle_btn://more services
                openJumpUrl();
                dismiss();
                break;
        }
    }

    private void openJumpUrl() {
        // Returning early leaves dismissal to the caller, which still closes the dialog.
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }


        Activity activity = getOwnerActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ActivityAct.launch(activity, jumpUrl, false);
        }



    }
}
