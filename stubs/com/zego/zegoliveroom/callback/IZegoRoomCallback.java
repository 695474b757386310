// Stand-in for the Zego streaming engine's room-event callback (com.zego.zegoliveroom.callback).
// The app's callers implement either form of onKickOut, so both have an empty default.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    /** Stream update types of onStreamUpdated. */
    int STREAM_ADDED = 2001;
    int STREAM_DELETED = 2002;

    default void onKickOut(int reason, String roomId) {
    }

    default void onKickOut(int reason, String roomId, String customReason) {
    }

    void onDisconnect(int errorCode, String roomId);

    void onReconnect(int errorCode, String roomId);

    void onTempBroken(int errorCode, String roomId);

    void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId);

    void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomId);

    void onRecvCustomCommand(String userId, String userName, String content, String roomId);
}
