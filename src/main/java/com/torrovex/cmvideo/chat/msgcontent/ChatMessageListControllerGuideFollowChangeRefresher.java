/*
 * Runnable that the guide follow callback posts after a follow change. It redraws the chat list by
 * calling the controller's refresh on the handler thread.
 */
package com.torrovex.cmvideo.chat.msgcontent;

/**
 * 引导关注状态变化后刷新列表
 */
final class ChatMessageListControllerGuideFollowChangeRefresher implements Runnable {
    final ChatMessageListControllerGuideFollowCallback callback;

    ChatMessageListControllerGuideFollowChangeRefresher(ChatMessageListControllerGuideFollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.listener.holder.controller.refresh();
    }
}
