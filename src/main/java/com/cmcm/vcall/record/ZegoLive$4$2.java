package com.cmcm.vcall.record;

/**
 * Queued with ZegoLive$4$1 for a viewer or guest: the first picture of a remote also begins this
 * user's own video place.
 */
final class ZegoLive$4$2
  implements Runnable
{
  final ZegoLive$4 parent;

  ZegoLive$4$2(ZegoLive$4 parent)
  {
    this.parent = parent;
  }

  @Override
  public final void run()
  {
    parent.owner.remoteVideoBegin(parent.owner.myUserId());
  }
}
