/*
 * Stores the product id and price text of the first other-info entry of a VIP state result in the
 * fragment. Nothing changes unless the result code is 1 and the list is non-null and non-empty, so
 * in every other case the earlier values stay.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.vip.request.VipState;

final class ChatFraWatchLiveVipStateCallback implements AsyncActionCallback {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveVipStateCallback(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void onResult(int i, Object obj) {
        if (i == 1) {
            VipState vipState = (VipState) obj;
            if (vipState != null && vipState.otherInfos != null && vipState.otherInfos.size() > 0) {
                VipState.VipStateOtherInfo vipStateOtherInfo = (VipState.VipStateOtherInfo) vipState.otherInfos.get(0);
                this.fragment.vipProductId = vipStateOtherInfo.productId;
                this.fragment.vipPriceText = vipStateOtherInfo.priceText;
            }
        }
    }
}
