/*
 * Forwards a tap on a guide message to the controller's chat message click listener.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.view.View;

/**
 * 引导消息点击，交给消息点击监听处理
 */
class ChatMessageListControllerGuideClickListener implements View.OnClickListener {
    final ChatMessageListController.GuideMessageViewHolder holder;

    ChatMessageListControllerGuideClickListener(ChatMessageListController.GuideMessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, the tap is ignored.
        if (this.holder.controller.chatMsgClickListener != null) {
            this.holder.controller.chatMsgClickListener.onGuideClick();
        }
    }
}
