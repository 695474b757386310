/*
 * Hides the soft keyboard of the title field's window on click, then has the fragment refresh its
 * input state.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class UpLivePrepareFragmentHideKeyboardClickListener implements View.OnClickListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentHideKeyboardClickListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) this.outer.titleInput.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.outer.titleInput.getWindowToken(), 0);
        // Runs after the hide request has been issued.
        this.outer.updateInputState();
    }
}
