/*
 * Editor-action listener for a text field of the prepare page. Only IME_ACTION_DONE is acted on,
 * so the keyboard's done key passes through the same checks as the start button.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class UpLivePrepareFragmentEditorDoneListener implements TextView.OnEditorActionListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentEditorDoneListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The IME "done" action submits through the start button's own click handler.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            // Returning false leaves every other action to the system's default handling.
            return false;
        }
        this.outer.startLiveText.performClick();
        // Returning true marks the done action as consumed, so no default handling runs for it.
        return true;
    }
}
