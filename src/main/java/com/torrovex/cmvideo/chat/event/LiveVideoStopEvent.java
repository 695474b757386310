package com.torrovex.cmvideo.chat.event;

import io.rong.imlib.model.MessageContent;

/**
 * Posted on the event bus when a live's chat room says that the live stopped.
 */
public class LiveVideoStopEvent {
    public final MessageContent content;

    public LiveVideoStopEvent(MessageContent content) {
        this.content = content;
    }
}
