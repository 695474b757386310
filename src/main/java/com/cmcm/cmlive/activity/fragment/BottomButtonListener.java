package com.cmcm.cmlive.activity.fragment;

import android.view.View;

/**
 * The bottom button of a {@link WebViewFragment}: the page is done, so it closes.
 */
final class BottomButtonListener implements View.OnClickListener {
    final WebViewFragment fragment;

    BottomButtonListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.closePage();
    }
}
