/*
 * Handles room-level events for the owner. A disconnect while working tears down the room and
 * reports the error by role. Stream updates of type 2001 register each new stream: its remote
 * record, stream-to-user mapping, playback and report entry. Type 2002 undoes that for each
 * stream, sends its pull report and may ask for a new mix. Reconnects and temporary breaks are
 * only logged. Kick-outs, custom commands and extra-info updates are ignored.
 */
package com.cmcm.vcall.record;

import com.cmcm.vcall.VCallReporter;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

final class ZegoLiveRoomCallback
  implements IZegoRoomCallback
{
  final ZegoLive owner;
  
  ZegoLiveRoomCallback(ZegoLive owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onDisconnect(int errorCode, String roomId)
  {
    if (!owner.isWorking()) {
      return;
    }
    owner.liveLog("onDisconnect errorCode:" + errorCode + " id: " + roomId);
    // roomDisconnect runs first. A host then reports a stream error and state 20; a guest reports
    // only state 20.
    owner.roomDisconnect(errorCode, roomId);
    if (owner.mIsHost)
    {
      VCallReporter.reportStreamError(owner.mVid, roomId, owner.getSDKtype(), errorCode, "");
      VCallReporter.reportHostState(false, owner.roomId, 20, owner.sdk_type, false);
      return;
    }
    VCallReporter.reportGuestState(owner.mIsHostCallMode, owner.roomId, 20, owner.sdk_type, owner.mIsThird);
  }
  
  @Override
  public final void onKickOut(int reason, String roomId, String customReason) {}
  
  @Override
  public final void onRecvCustomCommand(String userId, String userName, String content, String roomId) {}
  
  @Override
  public final void onReconnect(int errorCode, String roomId)
  {
    owner.liveLog("onReconnect error:" + errorCode + " " + roomId);
  }
  
  @Override
  public final void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomId) {}
  
  @Override
  public final void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId)
  {
    // This is logged before the working check, so updates that arrive after stop still appear in
    // the log.
    owner.liveLog("onStreamUpdated type +" + type);
    if (!owner.isWorking()) {
      return;
    }
    // A null or empty list does nothing, and any type other than 2001 or 2002 is ignored.
    if ((streamList != null) && (streamList.length > 0))
    {
      int index = 0;
      if (type != 2001)
      {
        if (type == 2002)
        {
          for (; index < streamList.length; index++)
          {
            // Dropping the stream-to-user mapping first makes ZegoLiveRenderCallback discard further frames
            // from this stream.
            owner.streamUidMap.remove(streamList[index].streamID);
            owner.remoteLeave(streamList[index].userID);
            owner.stopRemoteStream(streamList[index].userID, streamList[index].streamID);
            owner.sendRemoteVideoEOS(streamList[index].userID, 0);
            owner.remoteVideoEnd(streamList[index].userID);
            // A stream that leaves before its first picture has no report entry to close.
            if ((owner.vcallReportPullData != null) && (owner.vcallReportPullData.getOtherInfoForKey(streamList[index].userID) != null)) {
              owner.vcallReportPullData.getOtherInfoForKey(streamList[index].userID).setEndFreamTS(System.currentTimeMillis());
            }
            String userId = streamList[index].userID;
            if (owner.vcallReportPullData != null) {
              // Role is 1 for a host and 0 for anyone else. It is set before this user's pull
              // report is sent.
              owner.vcallReportPullData.setRole(owner.mIsHost ? 1 : 0);
            }
            owner.setVcallReportDataBaseInfo();
            VCallReporter.reportPullData(userId, owner.vcallReportPullData, owner.sdk_type);
            // The user's cached report data is removed only after the pull report has gone out.
            owner.removeCacheForReport(userId);
            owner.liveLog("onStreamUpdated delete +" + streamList[index].streamID);
          }
          if (owner.mIsHost)
          {
            // After removals, a host outside room types 6 and 11 asks for a new mix. A third-party
            // guest asks too (only a host's request mixes).
            if ((owner.mRoomType != 6) && (owner.mRoomType != 11)) {
              owner.mixStreamRequest(0, true);
              return;
            }
          }
          else if (owner.mIsThird) {
            owner.mixStreamRequest(0, true);
          }
        }
      }
      else
      {
        for (int addIndex = 0; addIndex < streamList.length; addIndex++)
        {
          // A known user keeps its record object but gets the new stream id and a reset callBack
          // flag, so its next accepted frame runs the begin tasks again.
          if (!owner.mRemoteDataList.containsKey(streamList[addIndex].userID))
          {
            CommonIMLive.RemoteInfoData remoteInfoData = owner.new RemoteInfoData();
            owner.mRemoteDataList.put(streamList[addIndex].userID, remoteInfoData);
          }
          owner.mRemoteDataList.get(streamList[addIndex].userID).setStreamId(streamList[addIndex].streamID);
          owner.mRemoteDataList.get(streamList[addIndex].userID).setUid(streamList[addIndex].userID);
          owner.mRemoteDataList.get(streamList[addIndex].userID).setCallBack(false);
          // This mapping is what lets ZegoLiveRenderCallback accept frames from this stream.
          owner.streamUidMap.put(streamList[addIndex].streamID, streamList[addIndex].userID);
          owner.startRemoteStream(streamList[addIndex].userID, streamList[addIndex].streamID);
          // When one update adds several streams, mLastRemoteId ends up holding the user of the
          // last one.
          owner.mLastRemoteId = streamList[addIndex].userID;
          // Report entries are filled only if one already exists. None is created here.
          if ((owner.vcallReportPullData != null) && (owner.vcallReportPullData.getOtherInfoForKey(streamList[addIndex].userID) != null))
          {
            owner.vcallReportPullData.getOtherInfoForKey(streamList[addIndex].userID).setBeamUserID(streamList[addIndex].userID);
            owner.vcallReportPullData.getOtherInfoForKey(streamList[addIndex].userID).setStreamID(streamList[addIndex].streamID);
            owner.vcallReportPullData.getOtherInfoForKey(streamList[addIndex].userID).setStartTS(System.currentTimeMillis());
          }
          owner.liveLog("onStreamUpdated add +" + streamList[addIndex].streamID);
        }
      }
    }
  }
  
  @Override
  public final void onTempBroken(int errorCode, String roomId)
  {
    owner.liveLog("onTempBroken error:" + errorCode + "  " + roomId);
  }
}
