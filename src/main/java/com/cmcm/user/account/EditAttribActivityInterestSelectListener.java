package com.cmcm.user.account;

import com.cmcm.user.adapter.EditInterestsAdapter;

/**
 * Any change to the interest selection marks the form as changed; the selected value is ignored.
 */
final class EditAttribActivityInterestSelectListener implements EditInterestsAdapter.SelectListener {
    final EditAttribActivity this$0;

    EditAttribActivityInterestSelectListener(EditAttribActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onSelectChanged(String str) {
        this.this$0.markChanged();
    }
}
