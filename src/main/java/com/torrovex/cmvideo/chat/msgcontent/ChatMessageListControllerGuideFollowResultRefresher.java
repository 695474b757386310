/*
 * Runnable that the guide follow callback's onResult posts. It calls the controller's refresh on
 * the handler thread, so the list redraws the message that is now marked as followed.
 */
package com.torrovex.cmvideo.chat.msgcontent;

/**
 * 引导关注成功后刷新列表
 */
final class ChatMessageListControllerGuideFollowResultRefresher implements Runnable {
    final ChatMessageListControllerGuideFollowCallback callback;

    ChatMessageListControllerGuideFollowResultRefresher(ChatMessageListControllerGuideFollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.listener.holder.controller.refresh();

    }
}
