package com.cmcm.user.account;

import android.view.View;

//返回
final class EditInterestActivity$3 implements View.OnClickListener {
    final EditInterestActivity activity;

    EditInterestActivity$3(EditInterestActivity activity) {
        this.activity = activity;
    }

    /**
     * The back area leaves without returning the tags.
     */
    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
