/*
 * Click listener on a recharge discount chat message. It forwards the message's H5 jump URL and
 * type to the controller's chat message click listener. It does nothing when that listener or the
 * message is absent.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.view.View;

import com.cmcm.payment.msgcontent.RechargeDiscountMsg;

/**
 * 充值优惠
 * 点击显示跳转
 */
class ChatMessageListControllerRechargeDiscountClickListener implements View.OnClickListener {
    final ChatMessageListController.GuideMessageViewHolder holder;
    final RechargeDiscountMsg msg;

    ChatMessageListControllerRechargeDiscountClickListener(ChatMessageListController.GuideMessageViewHolder holder, RechargeDiscountMsg msg) {
        this.holder = holder;
        this.msg = msg;
    }

    @Override
    public void onClick(View view) {
        if ((this.holder.controller.chatMsgClickListener != null) && (this.msg !=null)) {
            this.holder.controller.chatMsgClickListener.onRechargeClick(this.msg.jumpH5Url, this.msg.type);
        }
    }
}
