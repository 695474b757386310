// Stand-in for the Zego streaming engine's audio-record settings (com.zego.zegoliveroom.entity):
// which audio to hand back (mask), at what rate and channel count.
package com.zego.zegoliveroom.entity;

public class ZegoAudioRecordConfig {
    public int mask;
    public int sampleRate;
    public int channels;
}
