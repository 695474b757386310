/*
 * Gives recharge dialogs a base with static checks of the chat-service type from cloud config,
 * plus hooks whose bodies are empty in this class. The final aliases, such as
 * setOnDismissListener, setResultListener and setSource, each forward to one of those hooks. A
 * subclass therefore overrides a hook once and every alias of it follows. The result interface
 * chains its default methods, so an implementer can override whichever synonym it uses.
 */
package com.torrovex.money;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cmcm.util.CloudConfigDefine;
import com.cmcm.view.RTLDialogFragment;

public class RechargeBaseDialogFragment extends RTLDialogFragment{
    /**
     * Each check reads the type again on every call. Type 3 satisfies both this check and
     * isTypeTwoOrThreeWithText; e.g. with type 3 and text "x", both return true.
     */
    public static boolean isTypeOneOrThree() {
        int type = CloudConfigDefine.getChatServiceNormal();
        return type == 1 || type == 3;
    }

    public static boolean isTypeTwoOrThreeWithText(String text) {
        // Empty or null text gives false before the config is read, whatever the type.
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

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public RechargeBaseDialogFragment() {
    }

    /**
     * Empty in this class; setOnDismissListener forwards here, so the listener has an effect only
     * in a subclass that overrides this method.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {

    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) { setDismissListener(listener); }

    public void setRechargeResultListener(OnRechargeResunltListener listener) {

    }

    public final void setResultListener(OnRechargeResunltListener listener) { setRechargeResultListener(listener); }

    /**
     * Another name, like setResultListener, for the same setRechargeResultListener hook.
     */
    public final void setRechargeListener(OnRechargeResunltListener listener) { setRechargeResultListener(listener); }

    /**
     * Only stores the values; the dialog hands them to its recharge page as the purchase's source
     * (the room's broadcaster) and its extra (the video).
     */
    public final void setTexts(String title, String subTitle) {
        titleText = title;
        subtitleText = subTitle;
    }

    public void setChannelId(short rechargeChannelId) {
    }

    public void notifyRechargeSuccess() {
    }

    /** The balance shown by the dialog is fetched again (after a purchase elsewhere). */
    public void refreshBalance() {
    }

    /** The room's broadcaster and its video or title: the texts the dialog's purchases report. */
    public final void setRoomInfo(String hostId, String videoId) { setTexts(hostId, videoId); }

    public final void setHostInfo(String hostId, String title) { setTexts(hostId, title); }

    /** The gift panel's recharge entry: the channel the dialog's purchases report. */
    public final void setSource(short source) { setChannelId(source); }

    /**
     * Reaches the same setChannelId hook as setSource, so a subclass cannot tell the two calls
     * apart.
     */
    public final void setGoldType(short goldType) { setChannelId(goldType); }

    /**
     * 充值面板的结果。面板报告 onSuccess、onFailed、onMessage、onNotice 与 onOrderResult，
     * 交给各页面实现的同义方法；页面只实现它关心的那些，其余为空。
     */
    public interface OnRechargeResunltListener {
        default void onSuccess() { onRechargeSuccess(); }

        /**
         * Passes an empty message, so a failure arrives at both onRechargeFail and
         * onRechargeError(String) as "".
         */
        default void onFailed() { onRechargeFailed(""); }

        default void onMessage(String msg) { onRechargeMessage(msg); }

        default void onNotice(String msg) { onPaymentError(msg); }

        /** total: 本次充值的金币；balance: 充值后的余额。 */
        default void onOrderResult(int total, int balance) { onRechargeResult(total, balance); }

        /**
         * Only total is passed on, as a string; e.g. onOrderResult(500, 1200) ends in
         * onRechargeSuccess("500") and the balance is dropped.
         */
        default void onRechargeResult(int total, int balance) { onRechargeSuccess(String.valueOf(total)); }

        default void onRechargeSuccess() { }

        default void onRechargeSuccess(String gold) { }

        /**
         * Calls both failure synonyms in order, so an implementer that overrides both receives the
         * message twice.
         */
        default void onRechargeFailed(String msg) { onRechargeFail(msg); onRechargeError(msg); }

        default void onRechargeFail(String msg) { }

        default void onRechargeError(String msg) { }

        /**
         * No default chain in this interface reaches it; only a direct call does.
         */
        default void onRechargeError(int code, int msg) { }

        default void onRechargeMessage(String msg) { }

        default void onPaymentError(String msg) { }

        default void onRechargeProgress(int currentProgress, int totalProgress) { }

        default void onRechargeStarted() { }

        default void onRechargeStart() { }

        default void onRechargeCancelled() { }

        default void onRechargeCancel() { }

        default void onRechargeClosed() { }

        default void onRechargeClose() { }
    }

    public void resetState() {

    }
}
