/*
 * Applies a subscribe request result on the UI thread. It skips a finishing or destroyed activity
 * and hides the loading view. Only for result 1 does it store the new follow state, then show the
 * success dialog when subscribing or a cancel toast when unsubscribing.
 */
package com.cmcm.user.topic.activity;

import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;

final class TopicDetailActivitySubscribeResultRunnable implements Runnable {
  final TopicDetailActivity activity;
  
  final int resultCode;
  
  final int isSubscribe;
  
  TopicDetailActivitySubscribeResultRunnable(TopicDetailActivity activity, int resultCode, int isSubscribe) {
    this.activity = activity;
    this.resultCode = resultCode;
    this.isSubscribe = isSubscribe;
  }
  
  @Override
  public final void run() {
    if (this.activity.isFinishing() || this.activity.isDestroyed())
      return; 
    this.activity.hideLoading2();
    // 结果码为 1 时才更新订阅状态
    if (this.resultCode == 1) {
      this.activity.topicInfo.isFollow = this.isSubscribe;
      if (this.isSubscribe == 1) {
        TopicDetailActivity.showSubscribeSuccessDialog(this.activity);
        return;
      } 
      ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.topic_subscribe_cancel, 0);
    } 
  }
}
