package com.torrovex.cmvideo.chat.msgcontent;

/**
 * 引导关注状态变化后刷新列表
 */
final class ChatMessageListControllerGuideFollowChangeRefresher implements Runnable {
    final ChatMessageListControllerGuideFollowCallback this$3;

    ChatMessageListControllerGuideFollowChangeRefresher(ChatMessageListControllerGuideFollowCallback paramChatMessageViewHolder$4$1) {
        this.this$3 = paramChatMessageViewHolder$4$1;
    }

    @Override
    public final void run() {
        this.this$3.this$2.this$1.controller.refresh();
    }
}
