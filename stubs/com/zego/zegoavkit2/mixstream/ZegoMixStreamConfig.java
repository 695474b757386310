// Stand-in for the Zego streaming engine's mix request (com.zego.zegoavkit2.mixstream).
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamConfig {
    public ZegoMixStreamInfo[] inputStreamList;
    public ZegoMixStreamOutput[] outputList;
    public String outputBackgroundImage;
    public int outputWidth;
    public int outputHeight;
    public int outputFps;
    public int outputBitrate;
}
