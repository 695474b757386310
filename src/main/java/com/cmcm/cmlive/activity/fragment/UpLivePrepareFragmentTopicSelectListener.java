/*
 * Stores the picked topic's id as text and its name in the fragment when a tag is selected, and
 * sets both to empty strings when the selection is cleared.
 */
package com.cmcm.cmlive.activity.fragment;

import com.cmcm.view.FlowTagLayout;
import com.cmcm.view.OnTagSelectListener;

import java.util.List;

final class UpLivePrepareFragmentTopicSelectListener implements OnTagSelectListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentTopicSelectListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
        if (selectedList.isEmpty()) {
            this.outer.topicId = "";
            this.outer.topicName = "";
        } else {
            // Only the first selected index is used; the id becomes text through the builder, e.g.
            // id 12 becomes "12".
            int index = selectedList.get(0);
            StringBuilder stringBuilder = new StringBuilder();
            UpLivePrepareFragment upLivePrepareFragment = this.outer;
            stringBuilder.append(upLivePrepareFragment.topicList.get(index).id);
            upLivePrepareFragment.topicId = stringBuilder.toString();
            this.outer.topicName = this.outer.topicList.get(index).name;
        }
        String tag = UpLivePrepareFragment.logTag;
        new StringBuilder("TopicId:").append(this.outer.topicId).append("    TopicValue:").append(this.outer.topicName);
    }
}
