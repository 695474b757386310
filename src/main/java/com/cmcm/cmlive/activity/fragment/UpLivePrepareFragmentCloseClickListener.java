/*
 * One click leaves the prepare page entirely, by finishing the activity that hosts the fragment.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

/**
 * Closes the keyboard before finishing the activity.
 */
class UpLivePrepareFragmentCloseClickListener implements View.OnClickListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentCloseClickListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first, while the fragment's views are still attached.
        this.outer.hideKeyboard();
        this.outer.liveActivity.finish();
    }
}
