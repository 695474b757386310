/*
 * Holds what a bag gift send needs for its result. When the async action answers, it posts the
 * code and params to the owner's uiHandler as a ChatGiftFragmentV2BagSendResultRunnable, so the
 * result is handled on that handler's thread rather than the caller's.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import com.cm.common.common.AsyncActionCallback;
import com.torrovex.cmvideo.chat.gift.SendGiftTargetInfo;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

/**
 * Callback for a bag gift send; keeps the bag, gift, target and slot index for the result handler.
 */
final class ChatGiftFragmentV2BagSendCallback implements AsyncActionCallback {
    final ChatGiftFragmentV2 owner;
    final GiftBagV2 bag;
    final int index;
    final GiftV2 gift;
    final SendGiftTargetInfo target;
    /**
     * Handed on to displayObservable.showGiftBag when the send succeeds.
     */
    final String customData;

    ChatGiftFragmentV2BagSendCallback(ChatGiftFragmentV2 owner, GiftBagV2 giftBagV2, int index, GiftV2 giftV2, SendGiftTargetInfo sendGiftTargetInfo, String customData) {
        this.owner = owner;
        this.bag = giftBagV2;
        this.index = index;
        this.gift = giftV2;
        this.target = sendGiftTargetInfo;
        this.customData = customData;
    }

    @Override
    public final void onResult(int code, Object params) {
        this.owner.uiHandler.post(new ChatGiftFragmentV2BagSendResultRunnable(this, code, params));
    }
}
