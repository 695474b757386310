package com.torrovex.cmvideo.chat.activity;

import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.torrovex.money.util.KCoinInfo;

/**
 * What the room's message machine hands on to the live activity that holds it: the joined chat
 * room, the stream layout of a pk or group call, a live stopped by the server, guests of a call,
 * group audio operations, the coins of the live, the end of an interaction (all of it, or one
 * guest's part) and a follow that the host made or undid.
 */
public interface IConnectInterface {
    void onJoinResult(boolean success);

    void updateBeamInfo(String beamInfo, int vtype, String nineBeanModeKsy);

    void stopLive(int reason, String stopType, int reportType);

    void onGroupAudioOper(GroupAudioOperMsgContent msgContent);

    boolean isVcallGuest(String uid);

    void onKCoinInfo(KCoinInfo kCoinInfo);

    void onInteractEnd();

    void onInteractUserEnd(String uid);

    void onFollowChanged(String uid, boolean isFollow);
}
