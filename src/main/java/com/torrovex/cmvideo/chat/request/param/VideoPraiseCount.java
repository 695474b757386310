package com.torrovex.cmvideo.chat.request.param;

/**
 * The likes that a live has, as the room posts it on the event bus.
 */
public class VideoPraiseCount {
    public int count;

    public VideoPraiseCount(int count) {
        this.count = count;
    }
}
