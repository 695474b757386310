package com.torrovex.cmvideo.chat.msgcontent;

/**
 * 引导关注成功后刷新列表
 */
final class ChatMessageListController$GuideMessageViewHolder$4$1$1 implements Runnable {
    final ChatMessageListController$GuideMessageViewHolder$4$1 this$3;

    ChatMessageListController$GuideMessageViewHolder$4$1$1(ChatMessageListController$GuideMessageViewHolder$4$1 paramChatMessageViewHolder$4$1) {
        this.this$3 = paramChatMessageViewHolder$4$1;
    }

    @Override
    public final void run() {
        this.this$3.this$2.this$1.controller.refresh();

    }
}
