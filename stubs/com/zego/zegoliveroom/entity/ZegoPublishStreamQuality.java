// Stand-in for the Zego streaming engine's publish-quality sample (com.zego.zegoliveroom.entity).
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    public int quality;
    public double vnetFps;
    public double vkbps;
    public double akbps;
    public int pktLostRate;
    public int rtt;
    public boolean isHardwareVenc;
}
