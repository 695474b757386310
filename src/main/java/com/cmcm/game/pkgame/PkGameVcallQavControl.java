/*
 * Follows the recorder's video-call events for a PK game and drives the recorder through the call.
 * The static vcallState records the latest stage: 1 when the room link succeeds, 2 when remote
 * video begins, 3 when the mixed stream succeeds and 0 after leaving. When remote video starts it
 * requests the stream mix, and mix success is passed to the callback. Disconnects are forwarded
 * too, and most other delegate events are ignored.
 */
package com.cmcm.game.pkgame;

import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.vcall.PowerInfoMessage;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

public class PkGameVcallQavControl implements CommonIMLive.Delegate {

    public KsyRecordClient recordClient = null;
    public VcallQavCallBack callBack = null;
    /**
     * Set by enterVcallMode and restored by leaveVcallMode; stays 0 if call mode was never
     * entered.
     */
    private int savedRoomType = 0;

    /**
     * Static, so it is shared by all instances and read by PKGameReportControl as beamstep.
     */
    public static int vcallState;

    public AtomicBoolean remoteVideoActive = new AtomicBoolean(false);

    public PkGameVcallQavControl(KsyRecordClient client, VcallQavCallBack cb) {
        recordClient = client;
        this.callBack = cb;
    }

    public final void clearRemoteView() {
        if (recordClient != null) {
            recordClient.setRemoteView(null);
            recordClient.setRemotePreviewId(null);
        }
    }

    public final void enterVcallMode() {
        // recordClient is used unchecked here, so it must be non-null.
        savedRoomType = recordClient.getRoomType();
        recordClient.setSDKTpye(6);
    }

    private void leaveVcallMode() {
        vcallState = 0;
        if (recordClient != null) {
            // 关闭房间
            recordClient.unlinkRoom();
            recordClient.setBeamType(savedRoomType);
        }
    }

    /**
     * Leaves call mode first, restoring the saved room type. It then clears the remote view, marks
     * remote video inactive, shuts down the opponent's video and unlinks the room; the opponent id
     * may be empty when no opponent was known.
     */
    public final void stopVcall(String opponentId) {
        leaveVcallMode();
        clearRemoteView();
        remoteVideoActive.compareAndSet(true, false);
        if (recordClient != null) {
            recordClient.shutdownRemoteVideo(opponentId);
            recordClient.unlinkRoom();
        }
    }

    @Override
    public void onContextReady() {

    }

    @Override
    public boolean onRemoteVideoBegin(String id) {
        KewlLiveLogger.log("PKHostControl   onRemoteVideoBegin: " + id);
        if ("onRemoteVideoBegin: " + id + "     mVcallQavCallBack:  " + callBack != null) {
            new StringBuilder().append(callBack);
        }
        // Marks stage 2 and asks the recorder to mix both streams; stage 3 is set in
        // onMixStreamSuccess.
        vcallState = 2;
        if (recordClient != null) {
            // 合流
            recordClient.sendMixStreamMessage();
        }
        remoteVideoActive.compareAndSet(false, true);

        return true;
    }

    @Override
    public void onRemoteVideoEnd(String id) {
        KewlLiveLogger.log("PKHostControl   onRemoteVideoEnd: " + id);
    }

    @Override
    public void onLefAllRoom() {

    }

    @Override
    public void onRemoteStreamRecvd(String uinId, boolean enabled) {

    }

    @Override
    public void onSendPowerinfoMessage(String message) {
        // Wraps the message as the local user's and posts it on the default EventBus for any
        // subscriber.
        PowerInfoMessage msg = new PowerInfoMessage(message, true);
        msg.setIsMine(true);
        EventBus.getDefault().post(msg);
    }

    @Override
    public void onRemoteStreamUrl(String uinId, String streamUrl) {

    }

    @Override
    public void onForWardqCloudUrl(String url, String loginName, String pwd, CommonIMLive.ReSendNetCallBack pReSendNetCallBack) {

    }

    @Override
    public void onRemoteQualityReport(int i, String id, String id2, long value, long x, long y) {
        // Narrows the three long values to int and reports them with the two ids, the constant 6
        // and the index.
        LiveCommonReport.reportRoomQuality((int) value, (int) x, (int) y, id, id2, 6, i);
    }

    @Override
    public void onRemoteAudioVolume(String uId, int volume, int timeStamp) {

    }

    @Override
    public void onAudioVolume(int level) {

    }

    @Override
    public void onLinkRoomSuccess() {
        vcallState = 1;
    }

    @Override
    public void onRoomDisconnect(int reason, String extra) {
        if (callBack != null) {
            callBack.onRoomDisconnected(reason, extra);
        }
    }

    @Override
    public void onMixStreamSuccess() {
        // 合流成功
        KewlLiveLogger.log("PKHostControl   onMixStreamSuccess: ");
        vcallState = 3;
        if (callBack != null) {
            callBack.onMixStreamReady();
        }
    }

    @Override
    public void onPlayerPlayingTick(String uid, String streamId, Double time) {

    }

    public interface VcallQavCallBack {
        void onMixStreamReady();

        void onRoomDisconnected(int code, String msg);
    }
}
