/*
 * Reacts to a tag pick in the audio topic layout. An empty selection clears the fragment's
 * selected topic. Otherwise the first selected index picks an entry from the fragment's audio
 * topic list, puts one of its titles, chosen at random, into the title box, and tints the audio
 * background.
 */
package com.cmcm.cmlive.activity.fragment;

import android.graphics.Color;
import android.view.View;

import com.cm.common.util.StringUtil;
import com.cmcm.view.FlowTagLayout;
import com.cmcm.view.OnTagSelectListener;

import java.util.List;
import java.util.Random;

final class UpLivePrepareFragmentAudioTopicSelectListener implements OnTagSelectListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentAudioTopicSelectListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
        // Clearing returns before the background image is touched, so the image keeps whatever
        // visibility it had.
        if (selectedList.isEmpty()) {
            outer.selectedTopic = null;
            return;
        } else {
            final int index = selectedList.get(0);
            outer.audioBackImage.setVisibility(View.VISIBLE);
            // Picking the topic already held (same id) leaves the title and color alone, so text
            // typed into the title box is kept; a new topic must have at least one title, since
            // nextInt(0) throws.
            if (outer.selectedTopic == null || outer.audioTopics.get(index).id != outer.selectedTopic.id) {
                outer.selectedTopic = outer.audioTopics.get(index);
                outer.titleInput.setText(outer.selectedTopic.titles.get(new Random().nextInt(outer.selectedTopic.titles.size())));
                if (!StringUtil.isEmpty(outer.selectedTopic.bgColor)) {
                    // bgColor is stored without the leading '#', e.g. "FF8800" is parsed as
                    // "#FF8800".
                    outer.audioBackImage.setBackgroundColor(Color.parseColor("#" + outer.selectedTopic.bgColor));
                }
            }
        }
        String tag = UpLivePrepareFragment.logTag;
        new StringBuilder("TopicId:").append(outer.topicId).append("    TopicValue:").append(outer.topicName);
    }
}
