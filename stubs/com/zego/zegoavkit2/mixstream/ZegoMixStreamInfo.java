// Stand-in for the Zego streaming engine's mix input (com.zego.zegoavkit2.mixstream): one stream
// and where it sits on the mixed canvas.
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamInfo {
    public String streamID;
    public int top;
    public int bottom;
    public int left;
    public int right;
}
