// Stand-in for the Zego streaming engine's auxiliary audio data (com.zego.zegoliveroom.entity),
// which a publisher callback may hand to the engine for mixing into the published audio.
package com.zego.zegoliveroom.entity;

public class AuxData {
    public byte[] dataBuf;
    public int sampleRate;
    public int channelCount;
}
