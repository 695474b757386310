package com.cmcm.user.account;

import com.cmcm.user.adapter.EditInterestsAdapter;

/**
 * Any change to the interest selection marks the form as changed; the selected value is ignored.
 */
final class EditAttribActivity$25 implements EditInterestsAdapter.SelectListener {
    final EditAttribActivity this$0;

    EditAttribActivity$25(EditAttribActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onSelectChanged(String str) {
        this.this$0.markChanged();
    }
}
