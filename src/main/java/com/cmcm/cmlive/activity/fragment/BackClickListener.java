package com.cmcm.cmlive.activity.fragment;

import android.view.View;

/**
 * The back button of a {@link WebViewFragment}'s title bar: steps back in the page's history, or
 * closes the page (see {@link BackPressTask}).
 */
final class BackClickListener implements View.OnClickListener {
    final WebViewFragment fragment;

    BackClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new BackPressTask(this).run();
    }
}
