/*
 * Marks the profile as changed on any interest selection change; the selected string itself is
 * ignored.
 */
package com.cmcm.user.account;

import com.cmcm.user.adapter.EditInterestsAdapter;

final class EditAttribActivityInterestSelectListener implements EditInterestsAdapter.SelectListener {
    final EditAttribActivity activity;

    EditAttribActivityInterestSelectListener(EditAttribActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectChanged(String str) {
        this.activity.markChanged();
    }
}
