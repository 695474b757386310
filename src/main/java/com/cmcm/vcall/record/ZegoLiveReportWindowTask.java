/*
 * Ends the reporting window. It clears isReport so rendered frames stop updating report data, then
 * records the pulled-stream count one last time.
 */
package com.cmcm.vcall.record;

final class ZegoLiveReportWindowTask
  implements Runnable
{
  final ZegoLiveLoginCallback parent;
  
  ZegoLiveReportWindowTask(ZegoLiveLoginCallback parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void run()
  {
    parent.owner.isReport.set(false);
    if (parent.owner.vcallReportPullData != null) {
      parent.owner.vcallReportPullData.setPulledStreamCount(parent.owner.getPlayRealNum());
    }
  }
}
