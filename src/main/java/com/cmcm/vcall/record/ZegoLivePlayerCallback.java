/*
 * Turns Zego player callbacks into logs, room-disconnect decisions and pull-quality statistics
 * held on a shared ZegoLive. A change in playback state is logged and reported, and when the host
 * stream stops on a viewer's side, the room is ended. Quality updates are accepted only while
 * ZegoLive reports it is working. Each accepted update ticks the delegate, and on a per-user
 * countdown the update's bitrate and packet-loss values are added into that user's report record.
 */
package com.cmcm.vcall.record;

import com.cmcm.vcall.AudienceVcallPlayer;
import com.cmcm.vcall.VCallReporter;
import com.ralviria.recordlib.service.model.processor.VcallReportDataForOther;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

final class ZegoLivePlayerCallback implements IZegoLivePlayerCallback {
    final ZegoLive zegoLive;

    ZegoLivePlayerCallback(ZegoLive zegoLive) {
        this.zegoLive = zegoLive;
    }

    @Override
    public final void onPlayStateUpdate(int stateCode, String streamID) {
        // State code 0 is logged as a start and nothing else happens; every other code is handled
        // as a stop below.
        if (stateCode == 0) {
            this.zegoLive.liveLog("onPlayStateUpdate streamID:" + streamID + " start");
            return;
        }
        this.zegoLive.liveLog("onPlayStateUpdate streamID:" + streamID + " stop   stateCode  : " + stateCode);
        // Stream IDs are compared ignoring case. Only the host's stream, and only when this side
        // is a viewer, disconnects the room; other streams that stop are just logged and reported.
        if (streamID.equalsIgnoreCase(this.zegoLive.hostStreamID) && this.zegoLive.mIsViewer) {
            this.zegoLive.roomDisconnect(AudienceVcallPlayer.ERROR_ROOM_ENTER, this.zegoLive.roomId);
        }
        // Reached for every nonzero state, whether or not the room was disconnected; the state
        // code is sent as a string with event code 21.
        VCallReporter.report(false, this.zegoLive.roomId, 21, this.zegoLive.sdk_type, false, String.valueOf(stateCode));
    }

    @Override
    public final void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
        if (!this.zegoLive.isWorking()) {
            return;
        }
        // Without report data or a quality object nothing happens, not even the delegate tick.
        if (this.zegoLive.vcallReportPullData != null && quality != null) {
            VcallReportDataForOther currentOtherData = this.zegoLive.vcallReportPullData.getOtherInfoForStreamID(streamID);
            if (currentOtherData != null) {
                if (this.zegoLive.mDelegate != null) {
                    // The delegate gets the decode frame rate on every update, independent of the
                    // sampling countdown below.
                    this.zegoLive.mDelegate.onPlayerPlayingTick(currentOtherData.getBeamUserID(), streamID, quality.vdecFps);
                }
                int staNum = currentOtherData.getStatisticsNum();
                this.zegoLive.liveLog("onPlayQualityUpdate staNum: " + staNum + "   streamID:" + streamID + " quality:" + quality.quality + " videoFPS:" + quality.vdecFps + "videoBitrate" + quality.vkbps + "  Thread:  " + Thread.currentThread());
                // statisticsNum counts updates between samples. It is read from the record found
                // by stream ID but written through the record found by user ID. When both lookups
                // give the same record, counts 0 through 4 just increment, and 5 records a sample
                // and resets to 0, so one update in six is sampled.
                if (staNum == 5) {
                    VcallReportDataForOther otherData = this.zegoLive.vcallReportPullData.getOtherInfoForKey(currentOtherData.getBeamUserID());
                    if (otherData != null) {
                        int tNum = otherData.getTotalNum();
                        // A minimum still at 0 counts as unset, so the first recorded sample seeds
                        // it; later lower samples replace it.
                        if (otherData.getPullAudioBitrateMin() == 0.0d || quality.akbps < otherData.getPullAudioBitrateMin()) {
                            otherData.setPullAudioBitrateMin(quality.akbps);
                        }
                        if (quality.akbps > otherData.getPullAudioBitrateMax()) {
                            otherData.setPullAudioBitrateMax(quality.akbps);
                        }
                        if (otherData.getPullVideoBitrateMin() == 0.0d || quality.vkbps < otherData.getPullVideoBitrateMin()) {
                            otherData.setPullVideoBitrateMin(quality.vkbps);
                        }
                        if (quality.vkbps > otherData.getPullVideoBitrateMax()) {
                            otherData.setPullVideoBitrateMax(quality.vkbps);
                        }
                        // The totals and totalNum grow together, so dividing a total by totalNum
                        // gives the mean sampled bitrate.
                        otherData.setPullAudiobitrateTotal(otherData.getPullAudiobitrateTotal() + quality.akbps);
                        otherData.setPullVideobitrateTotal(otherData.getPullVideobitrateTotal() + quality.vkbps);
                        otherData.setTotalNum(tNum + 1);
                        otherData.setStatisticsNum(0);
                        // The SDK's loss value is divided by 255 to give a fraction; for example,
                        // 10 gives about 0.039, which falls in the second bucket (above 1%, up to
                        // 5%). The buckets are up to 1%, up to 5%, up to 10% and above 10%, and
                        // each sample increments exactly one of them.
                        float pktLostRate = ((float) quality.pktLostRate) / 255.0f;
                        if (pktLostRate <= 0.01f) {
                            otherData.setPullPktLostRate0(otherData.getPullPktLostRate0() + 1);
                        } else if (pktLostRate <= 0.05f && pktLostRate > 0.01f) {
                            otherData.setPullPktLostRate1(otherData.getPullPktLostRate1() + 1);
                        } else if (pktLostRate <= 0.1f && pktLostRate > 0.05f) {
                            otherData.setPullPktLostRate2(otherData.getPullPktLostRate2() + 1);
                        } else if (pktLostRate > 0.1f) {
                            otherData.setPullPktLostRate3(otherData.getPullPktLostRate3() + 1);
                        }
                    }
                } else {
                    VcallReportDataForOther otherData2 = this.zegoLive.vcallReportPullData.getOtherInfoForKey(currentOtherData.getBeamUserID());
                    if (otherData2 != null) {
                        otherData2.setStatisticsNum(staNum + 1);
                    }
                }
            }
        }
    }

    @Override
    public final void onVideoSizeChangedTo(String streamID, int width, int height) {
        this.zegoLive.liveLog("onVideoSizeChangedTo streamID:" + streamID + " w:" + width + " h:" + height);
    }

    @Override
    public final void onInviteJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {
    }

    @Override
    public final void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId) {
    }
}
