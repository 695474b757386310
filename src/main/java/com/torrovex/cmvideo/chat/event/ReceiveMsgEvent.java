package com.torrovex.cmvideo.chat.event;

import io.rong.imlib.model.MessageContent;

/**
 * Posted on the event bus for each message that a live's chat room receives.
 */
public class ReceiveMsgEvent {
    public final MessageContent content;

    public ReceiveMsgEvent(MessageContent content) {
        this.content = content;
    }
}
