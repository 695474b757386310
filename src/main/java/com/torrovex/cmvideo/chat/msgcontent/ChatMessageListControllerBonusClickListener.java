/*
 * Posts a tapped bonus message over EventBus, using the message itself as the event. Before
 * posting, it marks the message as not the user's own and as not needing to be added to the list.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.view.View;

import de.greenrobot.event.EventBus;

/**
 * 红包消息
 * 点击后通过EventBus发送该消息
 */
class ChatMessageListControllerBonusClickListener implements View.OnClickListener {
    final ChatMessageListController.GuideMessageViewHolder holder;
    final BonusMsgContent content;

    ChatMessageListControllerBonusClickListener(ChatMessageListController.GuideMessageViewHolder holder, BonusMsgContent content) {
        this.holder = holder;
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        this.content.setIsMine(false);
        this.content.setIsNeedAddMessage(false);
        EventBus.getDefault().post(this.content);
    }
}
