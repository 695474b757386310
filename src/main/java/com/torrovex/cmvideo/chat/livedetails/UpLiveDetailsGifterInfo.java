package com.torrovex.cmvideo.chat.livedetails;

/**
 * A user who gave gifts in the host's live, as the live's details list shows them.
 */
public class UpLiveDetailsGifterInfo {
    public String uid = "";
    public String name = "";
    public String face = "";
}
