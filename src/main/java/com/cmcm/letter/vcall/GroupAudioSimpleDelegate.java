/*
 * Gives an implementation of CommonIMLive.Delegate in which most callbacks do nothing, so a caller
 * can subclass it and override only what it needs. Only onRoomDisconnect has a body: it logs the
 * error code and room id. onRemoteVideoBegin answers false for every stream, and the remaining
 * callbacks have empty bodies.
 */
package com.cmcm.letter.vcall;

import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.ralviria.recordlib.service.util.LogHelper;

public class GroupAudioSimpleDelegate implements CommonIMLive.Delegate {
    @Override
    public void onPlayerPlayingTick(String uid, String nickname, Double pts) {

    }

    @Override
    public void onAudioVolume(int i) {

    }

    /**
     * Returns false for any stream id; a subclass that needs another answer must override it.
     */
    @Override
    public boolean onRemoteVideoBegin(String s) {
        return false;
    }

    @Override
    public void onRemoteVideoEnd(String s) {

    }



    @Override
    public void onContextReady() {

    }

    /**
     * Logging only; no reconnect or state change happens here.
     */
    @Override
    public void onRoomDisconnect(int errorCode, String roomID) {
        LogHelper.d("jdoe", "onRoomDisconnect, errorCode " + errorCode + " roomID: " + roomID);
    }

    @Override
    public void onRemoteAudioVolume(String s, int i, int speaking) {

    }

    @Override
    public void onLinkRoomSuccess() {

    }

    @Override
    public void onRemoteQualityReport(int i, String s, String s1, long l, long l1, long l2) {

    }



    @Override
    public void onForWardqCloudUrl(String s, String s1, String s2, CommonIMLive.ReSendNetCallBack reSendNetCallBack) {

    }

    @Override
    public void onLefAllRoom() {

    }

    @Override
    public void onSendPowerinfoMessage(String s) {

    }

    @Override
    public void onMixStreamSuccess() {

    }

    @Override
    public void onRemoteStreamRecvd(String s, boolean z) {

    }

    @Override
    public void onRemoteStreamUrl(String s, String s1) {

    }
}
