/*
 * Click listener for the list screen's back button; it finishes the PKVideoListActivity it was
 * given.
 */
package com.cmcm.game.pkgame.ui;

import android.view.View;

class PKVideoListActivityBackListener implements View.OnClickListener {
    final PKVideoListActivity activity;

    PKVideoListActivityBackListener(PKVideoListActivity v) {
        this.activity = v;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
