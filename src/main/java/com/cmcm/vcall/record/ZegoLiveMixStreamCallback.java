package com.cmcm.vcall.record;

import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;

final class ZegoLiveMixStreamCallback implements IZegoMixStreamExCallback
{
  final ZegoLiveLoginCallback parent;
  
  ZegoLiveMixStreamCallback(ZegoLiveLoginCallback parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void onMixStreamExConfigUpdate(int errorCode, String mixStreamId, ZegoMixStreamResultEx result)
  {
    parent.owner.liveLog("onMixStreamExConfigUpdate code:" + errorCode + " id: " + mixStreamId);
    // Same rule as onMixStreamConfigUpdate: zero goes to onMixStreamSuccess, any other code goes to
    // onMixStreamFailed with the code and the stream id.
    if (errorCode == 0)
    {
      parent.owner.onMixStreamSuccess();
      return;
    }
    parent.owner.onMixStreamFailed("code:" + errorCode + " streamID:" + mixStreamId);
  }
}
