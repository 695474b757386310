package com.cmcm.cmlive.activity.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

final class UpLivePrepareFragmentEditorDoneListener implements TextView.OnEditorActionListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentEditorDoneListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Action id 6 is the IME "done" action; it submits through the start button's own click
        // handler.
        if (actionId != 6) {
            return false;
        }
        this.outer.startLiveText.performClick();
        return true;
    }
}
