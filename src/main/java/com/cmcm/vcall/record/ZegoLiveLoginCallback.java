/*
 * Handles the result of joining the room. The elapsed login time is recorded first, from
 * startTime. On success it reports state, and non-hosts record the listed remote streams. It
 * installs publisher and mix callbacks, then either sets up encoding and starts publishing
 * (non-viewers) or enables audio recording (viewers). Non-hosts then start playing each known
 * remote stream, and the audio sampler starts. On failure it reports the error code, then answers
 * the host's action callback or, for anyone else, disconnects the room. Results that arrive after
 * the owner stops working are logged and then ignored.
 */
package com.cmcm.vcall.record;

import com.cmcm.vcall.VCallReporter;
import com.cmcm.zegosdk.ZegoApiManager;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/**
 * Login completion for the room. It keeps the start time to measure login duration, and the
 * callback that is answered with the host's login result.
 */
final class ZegoLiveLoginCallback
  implements IZegoLoginCompletionCallback
{
  final ZegoLive owner;
  /**
   * Wall-clock milliseconds taken before login. onLoginCompletion subtracts it from the current
   * time: a start of 1000 and a completion at 1450 store 450 as the login room time.
   */
  final long startTime;
  final CommonIMLive.IMLiveActionCallback inLiveActionCallback;
  
  ZegoLiveLoginCallback(ZegoLive owner, long startTime, CommonIMLive.IMLiveActionCallback actionCallback)
  {
    this.owner = owner;
    this.startTime = startTime;
    inLiveActionCallback = actionCallback;
  }
  
  @Override
  public final void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList)
  {
    owner.liveLog("onLoginCompletion errorCode:" + errorCode + " isViewer:" + owner.mIsViewer);
    // The log line above runs even after the owner stops, so the result code is still logged
    // before this check discards it.
    if (!owner.isWorking()) {
      return;
    }
    owner.getVcallReportPullData().setLoginRoomTime(System.currentTimeMillis() - startTime);
    if (errorCode == 0)
    {
      if (owner.mIsHost) {
        VCallReporter.reportHostState(false, owner.roomId, 2, owner.sdk_type, false);
      } else {
        VCallReporter.reportGuestState(owner.mIsHostCallMode, owner.roomId, 2, owner.sdk_type, owner.mIsThird);
      }
      if (!owner.mIsHost) {
        // This runs before the play loop further down, which walks owner.remoteStreamInfos to
        // start each remote stream.
        owner.addRemoteStreams(streamList);
      }
      // Only the host is answered here. For non-hosts, ZegoLiveRenderCallback answers
      // owner.mInitLiveCallback when the first remote frame is accepted.
      if (owner.mIsHost) {
        owner.callActionCallback(inLiveActionCallback, true, 0, null);
      }
      // Both new callbacks hold this login callback and reach the owner through its owner field.
      owner.liveRoom.setZegoLivePublisherCallback(new ZegoLivePublisherCallback(this));
      owner.streamMixer.setMixStreamExCallback(new ZegoLiveMixStreamCallback(this));
      if (!owner.mIsViewer)
      {
        ZegoApiManager.getInstance().setAVConfig(owner.avConfig);
        owner.liveLog("setEncodeParams  mMinVideoBitrate:" + owner.minVideoBitrate);
        // minVideoBitrate is multiplied by 1000 for the SDK, so 300 becomes 300000. The push
        // report below stores the unscaled value.
        owner.liveRoom.setMinVideoBitrateForTrafficControl(owner.minVideoBitrate * 1000, 1);
        owner.mediaSideInfo.setMediaSideFlags(true, false, 1, 1, 0);
        owner.liveRoom.startPublishing(owner.publishStreamId, owner.myUserId(), 0);
        owner.startBeamForReport(owner.publishStreamId, owner.roomId);
        if (owner.vcallReportPullData != null) {
          owner.vcallReportPullData.setStreamID(owner.publishStreamId);
        }
        if (owner.vcallReportPushData != null) {
          owner.vcallReportPushData.setPush_min_bitrate(owner.minVideoBitrate);
        }
        owner.liveLog("startPublishing mPublishStreamID:" + owner.publishStreamId);
      }
      else
      {
        // Viewers do not publish. Instead of setting up the encoder, they enable selected audio
        // recording with 2 channels, 44100 Hz and mask 2. The publisher callback uses mask 4 for
        // non-viewers.
        ZegoAudioRecordConfig localZegoAudioRecordConfig = new ZegoAudioRecordConfig();
        localZegoAudioRecordConfig.channels = 2;
        localZegoAudioRecordConfig.mask = 2;
        localZegoAudioRecordConfig.sampleRate = 44100;
        owner.liveRoom.enableSelectedAudioRecord(localZegoAudioRecordConfig);
      }
      if (!owner.mIsHost)
      {
        for (ZegoStreamInfo streamInfo : owner.remoteStreamInfos)
        {
          owner.liveLog("startPlayingStream " + streamInfo.streamID);
          // Each remote stream gets a play-data entry keyed by user id, so a repeated user id
          // overwrites the earlier entry. The map's size later becomes the room stream count.
          CommonIMLive.VcallPlayData localVcallPlayData = owner.new VcallPlayData();
          localVcallPlayData.uid = streamInfo.userID;
          localVcallPlayData.streamId = streamInfo.streamID;
          owner.mVcallPlayData.put(streamInfo.userID, localVcallPlayData);
          // The report entry is filled only if one already exists for this user. None is created
          // here.
          if ((owner.vcallReportPullData != null) && (owner.vcallReportPullData.getOtherInfoForKey(streamInfo.userID) != null))
          {
            owner.vcallReportPullData.getOtherInfoForKey(streamInfo.userID).setBeamUserID(streamInfo.userID);
            owner.vcallReportPullData.getOtherInfoForKey(streamInfo.userID).setStreamID(streamInfo.streamID);
            owner.vcallReportPullData.getOtherInfoForKey(streamInfo.userID).setStartTS(System.currentTimeMillis());
          }
          // An existing record keeps its callBack flag and only takes the new stream id. A new
          // record starts with the flag false, so its first rendered frame posts the begin tasks
          // in ZegoLiveRenderCallback.
          if (!owner.mRemoteDataList.containsKey(streamInfo.userID))
          {
            CommonIMLive.RemoteInfoData localRemoteInfoData = owner.new RemoteInfoData();
            localRemoteInfoData.setStreamId(streamInfo.streamID);
            localRemoteInfoData.setUid(streamInfo.userID);
            localRemoteInfoData.setCallBack(false);
            owner.mRemoteDataList.put(streamInfo.userID, localRemoteInfoData);
          }
          else
          {
            owner.mRemoteDataList.get(streamInfo.userID).setStreamId(streamInfo.streamID);
          }
          owner.startRemoteStream(streamInfo.userID, streamInfo.streamID);
        }
        // ZegoLiveReportWindowTask closes the report window 10 s after login.
        owner.handler.postDelayed(new ZegoLiveReportWindowTask(this), 10000L);
        owner.vcallReportPullData.setRoomStreamCount(owner.mVcallPlayData.size());
      }
      // The sampler starts on every successful login, before the room-type check.
      owner.audioSampler.start();
      if (owner.mRoomType == 7) {
        owner.startSoundMonitor(100);
        return;
      }
    }
    else
    {
      // On failure the code is reported as a string. The host then answers the callback with the
      // failure; others disconnect the room.
      if (owner.mIsHost) {
        VCallReporter.reportHostError(owner.roomId, 12, owner.sdk_type, String.valueOf(errorCode));
      } else {
        VCallReporter.reportGuestError(owner.mIsHostCallMode, owner.roomId, 12, owner.sdk_type, owner.mIsThird, String.valueOf(errorCode));
      }
      if (owner.vcallReportPullData != null) {
        // The raw error code is kept as the report's enter type.
        owner.vcallReportPullData.setEnterType(errorCode);
      }
      if (owner.mIsHost)
      {
        owner.callActionCallback(inLiveActionCallback, false, errorCode, null);
        return;
      }
      owner.roomDisconnect(errorCode, owner.roomId);
    }
  }
}
