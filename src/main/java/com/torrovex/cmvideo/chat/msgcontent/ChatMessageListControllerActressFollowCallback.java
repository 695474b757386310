/*
 * Receives the outcome of the follow request started by the actress follow click listener. On a
 * result it posts a follow notice over EventBus with the host id and name. On a follow change it
 * posts a restorer onto the controller's handler, so the view update runs on that handler's
 * thread.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import com.cmcm.user.dialog.FollowCommonManager;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;

import de.greenrobot.event.EventBus;

/**
 * actress type
 */
final class ChatMessageListControllerActressFollowCallback implements FollowCommonManager.FollowCommonCallBack {
    final ChatMessageListControllerActressFollowClickListener listener;

    ChatMessageListControllerActressFollowCallback(ChatMessageListControllerActressFollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(Object obj, boolean follow) {
        EventBus.getDefault().post(new IMStateMachine.FollowBoZhuNotication(follow, listener.content.getHostId(), listener.content.getName()));
    }

    @Override
    public final void onFollowChanged(boolean follow) {
        listener.holder.controller.handler.post(new ChatMessageListControllerActressFollowRestorer(this));
    }
}
