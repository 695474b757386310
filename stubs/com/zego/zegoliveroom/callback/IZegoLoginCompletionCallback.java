// Stand-in for the Zego streaming engine's room-login callback (com.zego.zegoliveroom.callback).
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {
    /** errorCode 0 is success; streamList holds the streams already published in the room. */
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList);
}
