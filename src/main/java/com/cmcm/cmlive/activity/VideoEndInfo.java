package com.cmcm.cmlive.activity;

/**
 * What the player's end screen shows: the host and the video that ended, and why (1: the
 * video ended while another page covered it).
 */
public class VideoEndInfo {
    public String userId;
    public String videoId;
    public int type;

    public VideoEndInfo(String userId, String videoId, int type) {
        this.userId = userId;
        this.videoId = videoId;
        this.type = type;
    }
}
