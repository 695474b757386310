package com.torrovex.cmvideo.chat.event;

import io.rong.imlib.model.MessageContent;

/**
 * Posted on the event bus for a like in a live's chat room, or (with no content) when the room's connection was lost.
 */
public class PraiseMsgEvent {
    public final MessageContent content;
    private final boolean chatroomLost;

    public PraiseMsgEvent(MessageContent content, boolean chatroomLost) {
        this.content = content;
        this.chatroomLost = chatroomLost;
    }

    public boolean isChatroomLost() {
        return chatroomLost;
    }
}
