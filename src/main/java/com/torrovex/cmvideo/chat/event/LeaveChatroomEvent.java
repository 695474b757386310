package com.torrovex.cmvideo.chat.event;

import io.rong.imlib.model.MessageContent;

/**
 * Posted on the event bus when leaving a live's chat room ends: whether it worked, and the leave message.
 */
public class LeaveChatroomEvent {
    public final boolean success;
    public final MessageContent content;

    public LeaveChatroomEvent(boolean success, MessageContent content) {
        this.success = success;
        this.content = content;
    }

    public boolean isSuccess() {
        return success;
    }
}
