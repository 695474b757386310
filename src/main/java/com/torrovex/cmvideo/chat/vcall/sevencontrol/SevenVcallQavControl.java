/*
 * Adapts the recording client's CommonIMLive delegate events for the seven-seat host call. The
 * constructor registers this object as the client's delegate, so from then on the client's
 * callbacks land here. Most are forwarded to a VcallQavCallBack when one is set, a few are
 * reported or turned into messages, and the rest are ignored. It also gives callers a few commands
 * (remote index, preview reset, shutting a remote video, opening video) that pass straight to the
 * client.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.vcall.PowerInfoMessage;
import com.torrovex.cmvideo.chat.vcall.host.ReSendQAVMixStreamMessage;

import de.greenrobot.event.EventBus;

public class SevenVcallQavControl implements CommonIMLive.Delegate{

    KsyRecordClient recordClient;
    VcallQavCallBack callBack = null;

    /**
     * mRecordClient must be non-null, since setDelegate is called on it at once; callBack may be
     * null, and each forward below checks it.
     */
    public SevenVcallQavControl(KsyRecordClient mRecordClient, VcallQavCallBack callBack) {
        this.recordClient = mRecordClient;
        this.callBack = callBack;
        recordClient.setDelegate(this);
    }

    public final void setRemoteIndex(String uid, int index) {
        this.recordClient.setRemoteIndex(uid, index);
    }

    /**
     * The preview id is cleared before sendMixStreamMessage is called; with no client, neither
     * step runs.
     */
    public final void resetRemotePreview() {
        if(this.recordClient != null) {
            this.recordClient.setRemotePreviewId(null);
            this.recordClient.sendMixStreamMessage();
        }
    }

    public final void shutdownRemoteVideo(String uid) {
        if (this.recordClient != null) {
            this.recordClient.shutdownRemoteVideo(uid);
        }

    }

    /**
     * Always returns true, whether or not a callBack is set.
     */
    public boolean onRemoteVideoBegin(String uid) {
        if (this.callBack != null) {
            this.callBack.onRemoteVideoBegin(uid);
        }
        return true;
    }

    public void onRemoteVideoEnd(String uid) {
        if (this.callBack != null) {
            this.callBack.onRemoteVideoEnd(uid);
        }

    }

    /**
     * Empty handler: this event, like the other empty ones below, is accepted and dropped.
     */
    @Override
    public void onContextReady() {

    }

    @Override
    public void onPlayerPlayingTick(String url, String uid, Double tick) {

    }

    /**
     * Relays the three strings to the server as a ReSendQAVMixStreamMessage. The client's callback
     * runs only when the reply code is 1, the reply is a ReSendQAVMixStreamMessage.Result and its
     * code is 0; it then receives 1 and 0. On any other reply it is never called.
     */
    public void onForWardqCloudUrl(String first, String second, String third, final CommonIMLive.ReSendNetCallBack callback) {
        ReSendQAVMixStreamMessage message = new ReSendQAVMixStreamMessage(first, second, third, new AsyncActionCallback() {
            public final void onResult(int i, Object o) {
                if (i == 1 && o != null && o instanceof ReSendQAVMixStreamMessage.Result) {
                    ReSendQAVMixStreamMessage.Result result = (ReSendQAVMixStreamMessage.Result)o;
                    if (result.code == 0) {
                        callback.result(i, result.code);
                    }
                }

            }
        });
        HttpManager.getInstance().send(message);
    }

    public void onRemoteStreamRecvd(String uid, boolean received) {

    }

    public final void openVideo() {
        if (this.recordClient != null) {
            this.recordClient.openVideo();
        }

    }

    public void onRemoteStreamUrl(String uid, String url) {
        if (this.callBack != null) {
            this.callBack.onRemoteStreamUrl(uid, url);
        }

    }

    public void onMixStreamSuccess() {
        if (this.callBack != null) {
            this.callBack.onMixStreamSuccess();
        }

    }

    /**
     * Each long is cast to int before reporting, so a value above 2147483647 wraps to a negative
     * number.
     */
    public void onRemoteQualityReport(int type, String first, String second, long value1, long value2, long value3) {
        LiveCommonReport.reportQuality((int)value1, (int)value2, (int)value3, first, second, 5, type);
    }

    public void onRoomDisconnect(int code, String msg) {
        if (this.callBack != null) {
            this.callBack.onRoomDisconnect(code, msg);
        }

    }

    /**
     * Wraps the power info text in a PowerInfoMessage marked as mine and posts it on the default
     * EventBus; no callBack is involved.
     */
    public void onSendPowerinfoMessage(String info) {
        PowerInfoMessage message = new PowerInfoMessage(info, true);
        message.setIsMine(true);
        EventBus.getDefault().post(message);
    }

    public void onLefAllRoom() {
    }

    public void onAudioVolume(int volume) {

    }

    public void onRemoteAudioVolume(String uid, int volume, int level) {
        if (this.callBack != null) {
            this.callBack.onRemoteAudioVolume(uid, volume, level);
        }
    }

    public void onLinkRoomSuccess() {

    }

    /**
     * Events this class forwards from the client; each method matches the delegate event of the
     * same name.
     */
    public interface VcallQavCallBack {
        void onRoomDisconnect(int code, String msg);

        void onRemoteAudioVolume(String uid, int volume, int level);

        void onRemoteStreamUrl(String uid, String url);

        void onRemoteVideoBegin(String uid);

        void onRemoteVideoEnd(String uid);

        void onMixStreamSuccess();
    }

}
