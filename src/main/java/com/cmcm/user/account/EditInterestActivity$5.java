package com.cmcm.user.account;

import com.cmcm.user.adapter.EditInterestsAdapter;

final class EditInterestActivity$5 implements EditInterestsAdapter.SelectListener {
    final EditInterestActivity activity;


    EditInterestActivity$5(EditInterestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTagToggled(String tag) {
        // A tag unselected here goes back to recommendations only when it came from the server
        // list.
        if (this.activity.fetchedTags.contains(tag)) {
            this.activity.recommendAdapter.addTag(tag);
        }
        // The count is read after the toggle so it shows the updated size.
        this.activity.selectedNumView.setText(String.valueOf(this.activity.selectedTags.size()));
    }
}
