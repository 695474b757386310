/*
 * On click, focuses the title field, asks the fragment to show the keyboard and refreshes its
 * input state.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

class UpLivePrepareFragmentTitleClickListener implements View.OnClickListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentTitleClickListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        this.outer.titleInput.requestFocus();
        this.outer.showKeyboard();
        // Refreshed last, after the focus and keyboard requests.
        this.outer.updateInputState();
    }
}
