/*
 * Leaves title editing in order: the keyboard goes, updateInputState brings the fragment's input
 * state in line, the edit panel is hidden, and the click is reported.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.View;

/**
 * Closes the keyboard and topic panel, then records page action 103.
 */
class UpLivePrepareFragmentCloseEditClickListener implements View.OnClickListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentCloseEditClickListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        this.outer.hideKeyboard();
        this.outer.updateInputState();
        this.outer.hideEditPanel();
        // The report is sent last, so it only goes out if the three UI steps return without
        // throwing.
        this.outer.reportPageAction(103);
    }
}
