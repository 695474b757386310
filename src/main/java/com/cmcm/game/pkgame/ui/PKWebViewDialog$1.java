package com.cmcm.game.pkgame.ui;

import android.view.View;

/** The PK page's back button: the page closes. */
public final class PKWebViewDialog$1 implements View.OnClickListener {
    final PKWebViewDialog dialog;

    public PKWebViewDialog$1(PKWebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.onClosed();
    }
}
