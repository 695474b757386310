package com.torrovex.cmvideo.chat.activity;

import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.torrovex.money.util.KCoinInfo;

/**
 * What the room's message machine hands on to the live activity that holds it: the joined chat
 * room, the stream layout of a pk or group call, a live stopped by the server, guests of a call,
 * group audio operations, the coins of the live, the end of an interaction (all of it, or one
 * guest's part) and a follow that the host made or undid. A watching room (ChatFraCM) takes the
 * group audio operations (its seats), the coins and a stopped live (the live's end page); no line
 * gives it a part in the rest, which do nothing there.
 */
public interface IConnectInterface {
    default void onJoinResult(boolean success) {}

    default void updateBeamInfo(String beamInfo, int vtype, String nineBeanModeKsy) {}

    default void stopLive(int reason, String stopType, int reportType) {}

    void onGroupAudioOper(GroupAudioOperMsgContent msgContent);

    default boolean isVcallGuest(String uid) { return false; }

    void onKCoinInfo(KCoinInfo kCoinInfo);

    default void onInteractEnd() {}

    default void onInteractUserEnd(String uid) {}

    default void onFollowChanged(String uid, boolean isFollow) {}
}
