/*
 * Runnable that the actress follow callback posts to the controller handler. When run, it makes
 * the message and its item view clickable again and puts the follow icon back.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import com.cmcm.livesdk.R;

/**
 * actress type
 */
final class ChatMessageListControllerActressFollowRestorer implements Runnable {
    final ChatMessageListControllerActressFollowCallback callback;

    ChatMessageListControllerActressFollowRestorer(ChatMessageListControllerActressFollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The message's flag and the view's state are reset together, because the click listener
        // cleared both of them.
        this.callback.listener.content.clickable = true;
        this.callback.listener.holder.itemContainer.setClickable(true);

        this.callback.listener.holder.followBtn.setImageResource(R.drawable.follow_new);
    }
}
