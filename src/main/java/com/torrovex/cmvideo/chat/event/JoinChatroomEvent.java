package com.torrovex.cmvideo.chat.event;

import io.rong.imlib.model.MessageContent;

/**
 * Posted on the event bus when joining a live's chat room ends: whether it worked, and the join message that the room shows.
 */
public class JoinChatroomEvent {
    public final boolean success;
    public final MessageContent content;

    public JoinChatroomEvent(boolean success, MessageContent content) {
        this.success = success;
        this.content = content;
    }

    public boolean isSuccess() {
        return success;
    }
}
