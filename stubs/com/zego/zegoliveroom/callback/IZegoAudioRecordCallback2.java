// Stand-in for the Zego streaming engine's recorded-audio callback (com.zego.zegoliveroom.callback).
package com.zego.zegoliveroom.callback;

public interface IZegoAudioRecordCallback2 {
    void onAudioRecordCallback(byte[] data, int sampleRate, int channelCount, int bitDepth, int type);
}
