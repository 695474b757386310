/*
 * Carries the background-play service's status back to the activity that started it, clearing
 * resumeNeeded and hasStarted on resultStopped and setting hasStarted on resultStarted.
 */
package com.cmcm.cmlive.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cmcm.notification.PlayerActivityService;

class CMVideoPlayerActivityResultReceiver
  extends ResultReceiver
{
  CMVideoPlayerActivity activity;

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData)
  {
    super.onReceiveResult(resultCode, resultData);
    if (resultCode == PlayerActivityService.resultStopped)
    {
      CMVideoPlayerActivity target = this.activity;
      target.resumeNeeded = false; // 重置状态
      target.hasStarted = false;
      return;
    }
    if (resultCode == PlayerActivityService.resultStarted)
    {
      this.activity.hasStarted = true;
    }
  }

  /**
   * With a null handler, a ResultReceiver delivers results on the sender's thread and does not
   * post them.
   */
  protected CMVideoPlayerActivityResultReceiver()
  {
    super((Handler) null);
  }
}
