/*
 * Handles the outcome of a bag gift send on the owner's handler: each outcome it handles is
 * reported through reportSendResult, a successful one updates the bag and the display, and a
 * failure shows a toast and refreshes the combo manager. It reads the bag, gift, target, index and
 * customData from the ChatGiftFragmentV2BagSendCallback that posted it.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import com.cmcm.livesdk.R;
import com.cmcm.user.config.ConfigManager;
import com.torrovex.cmvideo.chat.gift_v2.SendGiftMessageV2;
import com.torrovex.cmvideo.chat.util.CustomToast;

final class ChatGiftFragmentV2BagSendResultRunnable implements Runnable {
    final ChatGiftFragmentV2BagSendCallback outer;
    final int code;
    final Object data;

    ChatGiftFragmentV2BagSendResultRunnable(ChatGiftFragmentV2BagSendCallback outer, int code, Object data) {
        this.outer = outer;
        this.code = code;
        this.data = data;
    }

    @Override
    public final void run() {
        // If the owner is gone or no longer attached to an activity, the result is dropped, with
        // no report, toast or refresh.
        if (this.outer.owner != null && this.outer.owner.getActivity() != null) {
            // Code 1 with a SendGiftMessageV2.Result is the only path that can apply a send.
            if (this.code == 1 && this.data != null && (this.data instanceof SendGiftMessageV2.Result)) {
                SendGiftMessageV2.Result result = (SendGiftMessageV2.Result) this.data;
                this.outer.owner.reportSendResult("sendGiftBagReal", this.outer.bag.getName(), this.code,
                        result == null ? "" : result.toString(), this.outer.index);
                // Status 1: apply the gift, store the bag's new count and expiry, and tell
                // observers.
                if (1 == result.status) {
                    // Gifts flagged isSpecialFinan go through handleSpecialFinanResult instead of
                    // handleGiftResult.
                    if (this.outer.gift.isSpecialFinan()) {
                        ChatGiftFragmentV2.handleSpecialFinanResult(this.outer.gift, result, this.outer.target);
                    } else {
                        ChatGiftFragmentV2.handleGiftResult(this.outer.gift, result, this.outer.target);
                    }
                    // The trans part of the result is applied only when isTransValid accepts it.
                    if (ChatGiftFragmentV2.isTransValid(result.trans)) {
                        this.outer.owner.handleTransResult(this.outer.gift, result);
                    }
                    // The bag is changed in place from the server's numbers: remainValue 3 stores
                    // a count of 3 and skips the reload below, while 0 triggers it.
                    this.outer.bag.count = result.remainValue;
                    this.outer.bag.timestamp = result.minExpr;
                    if (this.outer.owner.displayObservable != null) {
                        this.outer.owner.displayObservable.showGiftBag(this.outer.bag, this.outer.customData);
                    }
                    // The first-send flag is cleared in config so this handling runs once.
                    if (this.outer.owner.firstSendBag) {
                        this.outer.owner.handleFirstSendBag();
                        ConfigManager.getInstance().setBooleanValue("first_send_gift_bag", false);
                    }
                    // A bag at zero or below is reloaded and the combo and display reset.
                    if (result.remainValue <= 0) {
                        this.outer.owner.refreshBag();
                        this.outer.owner.refreshComboManager();
                        this.outer.owner.clearDisplay();
                    }
                    // For a vcall target, the gift is also passed to handleVcallGift with false.
                    // On success the combo manager is refreshed only when the bag has run out.
                    if (this.outer.owner.isVcallTarget()) {
                        this.outer.owner.handleVcallGift(this.outer.gift, false);
                        return;
                    }
                    return;
                }
                // Only status 688 shows the not-enough message; other non-1 statuses fall through
                // to the generic failure toast.
                if (!(result.status == 0 || 688 != result.status)) {
                    CustomToast.show(this.outer.owner.getActivity(),
                            this.outer.owner.getString(R.string.bag_gift_send_not_enough), 1000);
                    this.outer.owner.refreshComboManager();
                    return;
                }
            } else if (50008 == this.code) {
                this.outer.owner.reportSendResult("sendGiftBagReal", this.outer.bag.getName(), this.code,
                        ChatGiftFragmentV2.resultToString(this.data), this.outer.index);
                CustomToast.show(this.outer.owner.getActivity(),
                        this.outer.owner.getString(R.string.eatgame_sendgift_faild), 1000);
                this.outer.owner.refreshComboManager();
                return;
            } else {
                // Any other code lands here, as does code 1 whose data is not a
                // SendGiftMessageV2.Result. Both are reported with resultToString and then get the
                // generic failure toast.
                this.outer.owner.reportSendResult("sendGiftBagReal", this.outer.bag.getName(), this.code,
                        ChatGiftFragmentV2.resultToString(this.data), this.outer.index);
            }
            // Shared failure path for unsuccessful results and unmatched codes.
            CustomToast.show(this.outer.owner.getActivity(),
                    this.outer.owner.getString(R.string.chat_gift_send_failure), 1000);
            this.outer.owner.refreshComboManager();
        }
    }
}
