/*
 * Click listener that closes the given activity with finishWithTransition.
 */
package com.cmcm.user.topic.activity;

import android.view.View;

class TopicDetailActivityBackListener implements View.OnClickListener {
  final TopicDetailActivity activity;
  
  TopicDetailActivityBackListener(TopicDetailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {
    activity.finishWithTransition();
  }
}
