package com.cmcm.cmlive.activity.fragment;

import android.view.View;

/**
 * Closes the keyboard before finishing the activity.
 */
class UpLivePrepareFragment$31 implements View.OnClickListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragment$31(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        this.outer.hideKeyboard();
        this.outer.liveActivity.finish();
    }
}
