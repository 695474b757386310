package com.cmcm.game.pkgame.ui;

import android.content.DialogInterface;

/** The PK page's window was cancelled (outside or back): the page closes. */
public final class PKWebViewDialog$3 implements DialogInterface.OnCancelListener {
    final PKWebViewDialog dialog;

    public PKWebViewDialog$3(PKWebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        dialog.onClosed();
    }
}
