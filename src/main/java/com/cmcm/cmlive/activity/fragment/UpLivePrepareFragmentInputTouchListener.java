/*
 * Refreshes the fragment's input state on every touch of the watched view.
 */
package com.cmcm.cmlive.activity.fragment;

import android.view.MotionEvent;
import android.view.View;

final class UpLivePrepareFragmentInputTouchListener implements View.OnTouchListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentInputTouchListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.outer.updateInputState();
        // Returning false leaves the event to the view's normal touch handling.
        return false;
    }
}
