package com.cmcm.cmlive.activity.fragment;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The mask over a {@link WebViewFragment}'s page: a touch outside the page's input closes the
 * soft keyboard, and the touch goes on to the page.
 */
final class TouchMaskListener implements View.OnTouchListener {
    final WebViewFragment fragment;

    TouchMaskListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return false;
    }
}
