package com.torrovex.cmvideo.chat.msgcontent;

import android.view.View;

/**
 * 引导消息点击，交给消息点击监听处理
 */
class ChatMessageListControllerGuideClickListener implements View.OnClickListener {
    final ChatMessageListController.GuideMessageViewHolder this$1;

    ChatMessageListControllerGuideClickListener(ChatMessageListController.GuideMessageViewHolder paramGuideMessageViewHolder) {
        this.this$1 = paramGuideMessageViewHolder;
    }

    @Override
    public void onClick(View paramView) {
        if (this.this$1.controller.chatMsgClickListener != null) {
            this.this$1.controller.chatMsgClickListener.onGuideClick();
        }
    }
}
