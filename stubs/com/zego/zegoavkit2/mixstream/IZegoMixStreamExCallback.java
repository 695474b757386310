// Stand-in for the Zego streaming engine's mix-result callback (com.zego.zegoavkit2.mixstream).
package com.zego.zegoavkit2.mixstream;

public interface IZegoMixStreamExCallback {
    /** errorCode 0 is success. */
    void onMixStreamExConfigUpdate(int errorCode, String mixStreamId, ZegoMixStreamResultEx result);
}
