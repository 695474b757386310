package com.torrovex.cmvideo.chat.msgcontent;

import android.view.View;

import com.cmcm.payment.msgcontent.RechargeDiscountMsg;

/**
 * 充值优惠
 * 点击显示跳转
 */
class ChatMessageListControllerRechargeDiscountClickListener implements View.OnClickListener {
    final ChatMessageListController.GuideMessageViewHolder this$1;
    final RechargeDiscountMsg msg;

    ChatMessageListControllerRechargeDiscountClickListener(ChatMessageListController.GuideMessageViewHolder paramGuideMessageViewHolder, RechargeDiscountMsg paramRechargeDiscountMsg) {
        this.this$1 = paramGuideMessageViewHolder;
        this.msg = paramRechargeDiscountMsg;
    }

    @Override
    public void onClick(View paramView) {
        // Needs both the listener and the message. If either is missing, the tap does nothing.
        if ((this.this$1.controller.chatMsgClickListener != null) && (this.msg !=null)) {
            this.this$1.controller.chatMsgClickListener.onRechargeClick(this.msg.jumpH5Url, this.msg.type);
        }
    }
}
