package com.cmcm.user.account;

import com.cmcm.user.adapter.EditInterestsAdapter;

final class EditInterestActivity$6 implements EditInterestsAdapter.SelectListener {
    final EditInterestActivity activity;


    EditInterestActivity$6(EditInterestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTagToggled(String tag) {
        // A recommended tag that is tapped moves into the selected layout, and the count is
        // refreshed.
        this.activity.selectedAdapter.addTag(tag);
        this.activity.selectedNumView.setText(String.valueOf(this.activity.selectedTags.size()));
    }
}
