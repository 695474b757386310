/*
 * Reacts to publishing events for the owner. Quality updates copy the latest packet loss,
 * bitrates, quality and frame rate into the owner's fields, replacing the previous sample. A zero
 * publish state lets a host request a stream mix and sets the minimum bitrate again. It also turns
 * on audio recording, sets the microphone from the mute flag and, for non-viewers, selects a
 * recording source. Any other state disconnects the room and reports the failure by role. Capture,
 * aux and join-request events are only logged or ignored.
 */
package com.cmcm.vcall.record;

import com.cmcm.vcall.VCallReporter;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

import java.util.HashMap;

final class ZegoLivePublisherCallback implements IZegoLivePublisherCallback
{
  final ZegoLiveLoginCallback parent;
  
  ZegoLivePublisherCallback(ZegoLiveLoginCallback parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final AuxData onAuxCallback(int dataLength)
  {
    parent.owner.liveLog("onAuxCallback" + dataLength);
    // No auxiliary data is supplied. The request is only logged.
    return null;
  }
  
  @Override
  public final void onCaptureAudioFirstFrame() {}
  
  @Override
  public final void onCaptureVideoFirstFrame() {}
  
  @Override
  public final void onCaptureVideoSizeChangedTo(int width, int height)
  {
    parent.owner.liveLog("onCaptureVideoSizeChangedTo w:" + width + " h:" + height);
  }
  
  @Override
  public final void onJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId)
  {
    parent.owner.liveLog("onJoinLiveRequest");
  }
  
  @Override
  public final void onMixStreamConfigUpdate(int errorCode, String mixStreamId, HashMap<String, Object> streamInfo)
  {
    parent.owner.liveLog("onMixStreamConfigUpdate code:" + errorCode + " id: " + mixStreamId);
    // Zero counts as success and goes to onMixStreamSuccess; any other code goes to onMixStreamFailed with the
    // code and the stream id.
    if (errorCode == 0)
    {
      parent.owner.onMixStreamSuccess();
      return;
    }
    parent.owner.onMixStreamFailed("code:" + errorCode + " streamID:" + mixStreamId);
  }
  
  @Override
  public final void onPublishQualityUpdate(String streamId, ZegoPublishStreamQuality quality)
  {
    // Each update replaces the previous values. videoBitrate and curPushBit both take the video
    // kbps, while rtt and isHardwareVenc are only logged.
    parent.owner.packetLossRaw = quality.pktLostRate;
    parent.owner.videoBitrate = quality.vkbps;
    parent.owner.audioBitrate = quality.akbps;
    parent.owner.quality = quality.quality;
    parent.owner.videoFps = quality.vnetFps;
    parent.owner.curPushBit = quality.vkbps;
    parent.owner.liveLog("Quality lossrate:" + parent.owner.packetLossRaw + " v: " + parent.owner.videoBitrate + " a: " + parent.owner.audioBitrate + " rtt " + quality.rtt + " fps:" + parent.owner.videoFps + " quality" + quality.quality + " isHardwareVenc:" + quality.isHardwareVenc);
  }
  
  @Override
  public final void onPublishStateUpdate(int stateCode, String streamId, HashMap<String, Object> streamInfo)
  {
    parent.owner.liveLog("onPublishStateUpdate " + streamId + " stateCode:" + stateCode + "  mMinVideoBitrate:  " + parent.owner.minVideoBitrate);
    if (stateCode == 0)
    {
      if (parent.owner.mIsHost) {
        parent.owner.mixStreamRequest(0, true);
      }
      // The bitrate floor set at login is applied again once publishing succeeds, scaled by 1000
      // in the same way.
      parent.owner.liveRoom.setMinVideoBitrateForTrafficControl(parent.owner.minVideoBitrate * 1000, 1);
      parent.owner.liveRoom.enableAudioRecord(true);
      // The mic is enabled exactly when mMuteOutput is false, so a mute set before publishing
      // succeeds still holds.
      parent.owner.liveRoom.enableMic(!parent.owner.mMuteOutput.get());
      new StringBuilder("onPublishStateUpdate:   ").append(!parent.owner.mMuteOutput.get());
      if (!parent.owner.mIsViewer)
      {
        // Only non-viewers switch the selected recording here, to mask 4 with 2 channels at 44100
        // Hz.
        ZegoAudioRecordConfig config = new ZegoAudioRecordConfig();
        config.channels = 2;
        config.mask = 4;
        config.sampleRate = 44100;
        parent.owner.liveRoom.enableSelectedAudioRecord(config);
        return;
      }
    }
    else
    {
      // The room is disconnected before any report. The host also reports a stream error carrying
      // the state code, and both roles then report state 20.
      parent.owner.roomDisconnect(stateCode, parent.owner.roomId);
      if (parent.owner.mIsHost)
      {
        VCallReporter.reportStreamError(parent.owner.mVid, parent.owner.roomId, parent.owner.getSDKtype(), stateCode, "onPublishStateUpdate " + stateCode);
        VCallReporter.reportHostState(false, parent.owner.roomId, 20, parent.owner.sdk_type, false);
        return;
      }
      VCallReporter.reportGuestState(parent.owner.mIsHostCallMode, parent.owner.roomId, 20, parent.owner.sdk_type, parent.owner.mIsThird);
    }
  }
}
