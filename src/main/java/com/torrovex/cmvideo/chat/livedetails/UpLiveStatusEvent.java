package com.torrovex.cmvideo.chat.livedetails;

/**
 * Posted on the event bus when the host's live changes its status, for the live's details screen.
 */
public class UpLiveStatusEvent {
    public final String status;

    public UpLiveStatusEvent(String status) {
        this.status = status;
    }
}
