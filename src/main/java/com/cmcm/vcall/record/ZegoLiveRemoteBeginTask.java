/*
 * Runs through owner.postCommand when a remote user's first frame is accepted. It announces the
 * user's video start, the stream URL outside room type 6, and the width and height of that first
 * frame, then may ask for a new stream mix.
 */
package com.cmcm.vcall.record;

import com.zego.zegoavkit2.entities.VideoFrame;

final class ZegoLiveRemoteBeginTask
  implements Runnable
{
  final ZegoLiveRenderCallback parent;
  final String userId;
  final String streamId;
  final VideoFrame frame;
  
  ZegoLiveRemoteBeginTask(ZegoLiveRenderCallback parent, String userId, String streamId, VideoFrame frame)
  {
    this.parent = parent;
    this.userId = userId;
    this.streamId = streamId;
    this.frame = frame;
  }
  
  @Override
  public final void run()
  {
    parent.owner.remoteVideoBegin(userId);
    if (parent.owner.mRoomType != 6) {
      parent.owner.remoteStreamUrl(userId, streamId);
    }
    parent.owner.remoteAdd(userId, frame.width, frame.height);
    // A new mix is asked only for a non-null user that differs from mRemotePreviewId, outside room
    // types 6 and 11.
    if ((userId != null) && (!userId.equals(parent.owner.mRemotePreviewId)) && (parent.owner.getRoomType() != 6) && (parent.owner.mRoomType != 11)) {
      parent.owner.mixStreamRequest(0, true);
    }
  }
}
