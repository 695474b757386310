/*
 * On click, posts event 5002 and replaces the title text with a random title of the selected
 * topic.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

import com.cm.util.PostALGDataUtil;

import java.util.Random;

class UpLivePrepareFragmentRandomTitleClickListener implements View.OnClickListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentRandomTitleClickListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // With no topic selected there is no event and no change; a selected topic needs at least
        // one title, since nextInt(0) throws.
        if (this.outer.selectedTopic != null) {
            PostALGDataUtil.postEvent(5002);
            int position = new Random().nextInt(this.outer.selectedTopic.titles.size());
            this.outer.titleInput.setText(this.outer.selectedTopic.titles.get(position));
        }
    }
}
