/*
 * Turns each decoded remote video frame into an I420Frame for the owner's remote-video path. A
 * frame is used only if the owner is working, its stream id maps to a user through streamUidMap,
 * and that user has a remote record. The first accepted frame per record also posts the begin
 * tasks. For non-hosts, a frame also answers the pending init callback once.
 */
package com.cmcm.vcall.record;

import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.frame.I420Frame;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;
import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoPixelFormat;
import com.zego.zegoavkit2.videorender.IZegoVideoRenderCallback;

final class ZegoLiveRenderCallback
  implements IZegoVideoRenderCallback
{
  final ZegoLive owner;
  
  ZegoLiveRenderCallback(ZegoLive owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onVideoRenderCallback(VideoFrame frame, VideoPixelFormat pixelFormat, String streamId)
  {
    if (!owner.isWorking()) {
      return;
    }
    if (frame == null) {
      return;
    }
    if (!owner.streamUidMap.containsKey(streamId))
    {
      owner.liveLog("mRemoteStreamidList no containsKey");
      return;
    }
    String userId = owner.streamUidMap.get(streamId);
    if (!owner.mRemoteDataList.containsKey(userId))
    {
      owner.liveLog("mRemoteViewEnabled no containsKey");
      return;
    }
    owner.mRemoteDataList.get(userId).setGetVideoData(true);
    // While isReport is set, each accepted frame marks that user's first frame and updates the
    // pulled-stream count. ZegoLiveReportWindowTask clears the flag.
    if (owner.isReport.get())
    {
      if (owner.mVcallPlayData.containsKey(userId)) {
        owner.mVcallPlayData.get(userId).isFirstFrame = true;
      }
      if (owner.vcallReportPullData != null) {
        owner.vcallReportPullData.setPulledStreamCount(owner.getPlayRealNum());
      }
    }
    // The callBack flag makes the begin tasks run once per record. ZegoLiveRoomCallback resets it
    // to false when the stream is added again.
    if ((owner.mRemoteDataList.containsKey(userId)) && (!owner.mRemoteDataList.get(userId).isCallBack()))
    {
      owner.postCommand(new ZegoLiveRemoteBeginTask(this, userId, streamId, frame));
      if (!owner.mIsHost) {
        owner.postCommand(new ZegoLiveOwnVideoBeginTask(this));
      }
      owner.mRemoteDataList.get(userId).setCallBack(true);
    }
    // mInitLiveCallback is cleared after use, so a non-host's init answer fires on the first
    // accepted frame only.
    if ((!owner.mIsHost) && (owner.mInitLiveCallback != null))
    {
      owner.callActionCallback(owner.mInitLiveCallback, true, 0, null);
      owner.mInitLiveCallback = null;
    }
    long timeStamp = Frame.currentTimeStampNanos();
    I420Frame remoteFrame = new I420Frame();
    // The new frame wraps only byteBuffers[0] and is marked not semi-planar with a fixed
    // 180-degree rotation. It carries the user's record index and id.
    remoteFrame.update(frame.byteBuffers[0]);
    remoteFrame.width(frame.width);
    remoteFrame.height(frame.height);
    remoteFrame.semiPlanar(false);
    remoteFrame.rotationDegrees(180);
    remoteFrame.timeStamp(timeStamp);
    remoteFrame.index(owner.mRemoteDataList.get(userId).getIndex());
    remoteFrame.id(userId);
    remoteFrame.format(4);
    owner.sendToCameraEncoder2RemoteVideo(remoteFrame);
  }
  
  @Override
  public final void setFlipMode(String streamId, int mode) {}
  
  @Override
  public final void setRotation(String streamId, int rotation) {}
}
