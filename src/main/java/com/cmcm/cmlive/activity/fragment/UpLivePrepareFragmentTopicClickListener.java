/*
 * On click, reports page action 105, starts loading topics for the current mode when none are
 * held, and opens the topic dialog.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

class UpLivePrepareFragmentTopicClickListener implements View.OnClickListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentTopicClickListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        this.outer.reportPageAction(105);
        // A null list and an empty list both trigger a load, and showTagDialog runs in either
        // case.
        if (this.outer.topicList == null || this.outer.topicList.size() == 0) {
            this.outer.loadTopics(this.outer.isAudioMode());
        }
        this.outer.showTagDialog();
    }
}
