// Stand-in for the Zego streaming engine's play-quality sample (com.zego.zegoliveroom.entity).
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
    public int quality;
    public double vdecFps;
    public double vkbps;
    public double akbps;
    public int pktLostRate;
    public int rtt;
}
