package com.cmcm.util;

import com.ralviria.recordlib.service.util.KewlLiveLogger;

/**
 * The steps of a broadcast's start as the live page goes through them (1 camera surface ready,
 * 2 live asked of the server, 3 live created, 4 going live, 5 recording, 6 push state changed),
 * with the live's room and type once created and the stream's push state; each step is logged
 * with the time since the first one.
 */
public class UpLiveController {
    public String tcRoomId;
    public int videoType;
    public int pushState;
    private long startTime;

    public final synchronized void setState(int state) {
        long now = System.currentTimeMillis();
        if (startTime == 0L) {
            startTime = now;
        }
        KewlLiveLogger.log("UpLiveController state " + state + " after " + (now - startTime) + " ms, room "
                + tcRoomId + ", type " + videoType + ", push " + pushState);
    }
}
