package com.torrovex.money;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cmcm.util.CloudConfigDefine;
import com.cmcm.view.RTLDialogFragment;

public class RechargeBaseDialogFragment extends RTLDialogFragment{
    /**
     * These helpers read the cloud chat-service type on every call. Type 3 passes both the
     * one-or-three and two-or-three checks.
     */
    public static boolean isTypeOneOrThree() {
        int type = CloudConfigDefine.getChatServiceNormal();
        return type == 1 || type == 3;
    }

    public static boolean isTypeTwoOrThreeWithText(String text) {
        // Empty text gives false before the type is read, so an unset text never enables this
        // mode.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        int type = CloudConfigDefine.getChatServiceNormal();
        return type == 2 || type == 3;
    }

    public static boolean isTypeFour() {
        int type = CloudConfigDefine.getChatServiceNormal();
        return type == 4;
    }

    public static boolean isTypeOne() {
        int type = CloudConfigDefine.getChatServiceNormal();
        return type == 1;
    }

    public static boolean isTypeFive() {
        int type = CloudConfigDefine.getChatServiceNormal();
        return type == 5;
    }

    protected String titleText;
    protected String subtitleText;

    public RechargeBaseDialogFragment() {
    }

    /**
     * Empty here. Subclasses that need the dismiss, result, channel or reset hooks override these.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {

    }

    public void setRechargeResultListener(OnRechargeResunltListener listener) {

    }

    /**
     * Only stores the values. Subclasses are responsible for showing them.
     */
    public final void setTexts(String title, String subTitle) {
        titleText = title;
        subtitleText = subTitle;
    }

    public void setChannelId(short rechargeChannelId) {
    }

    public interface OnRechargeResunltListener {

        void onRechargeSuccess();

        void onRechargeProgress(int currentProgress, int totalProgress);

        void onRechargeFailed(String msg);

        void onRechargeCancelled();

        void onPaymentError(String errorMsg);
    }

    public void resetState() {

    }
}
