// Stand-in for the Zego streaming engine's stream description (com.zego.zegoliveroom.entity):
// which user publishes which stream in a room.
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String userID;
    public String userName;
    public String streamID;
    public String extraInfo;
}
