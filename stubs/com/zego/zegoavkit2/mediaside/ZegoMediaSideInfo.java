// Stand-in for the Zego streaming engine's media side-info channel (com.zego.zegoavkit2.mediaside):
// data sent along with the published stream. No stream leaves this machine, so the data is
// accepted and dropped.
package com.zego.zegoavkit2.mediaside;

import java.nio.ByteBuffer;

public class ZegoMediaSideInfo {
    public void setMediaSideFlags(boolean start, boolean onlyAudioPublish, int mediaInfoType, int seiSendType, int channelIndex) {
    }

    public void sendMediaSideInfo(ByteBuffer data, int dataLen, boolean packet, int channelIndex) {
    }
}
