package com.cmcm.vcall.record;

/**
 * Queued with ZegoLiveRemoteBeginTask for a viewer or guest: the first picture of a remote also begins this
 * user's own video place.
 */
final class ZegoLiveOwnVideoBeginTask
  implements Runnable
{
  final ZegoLiveRenderCallback parent;

  ZegoLiveOwnVideoBeginTask(ZegoLiveRenderCallback parent)
  {
    this.parent = parent;
  }

  @Override
  public final void run()
  {
    parent.owner.remoteVideoBegin(parent.owner.myUserId());
  }
}
