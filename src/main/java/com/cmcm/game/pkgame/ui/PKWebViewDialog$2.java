package com.cmcm.game.pkgame.ui;

import android.content.DialogInterface;

/** The PK page's window closed: its web view is let go. */
public final class PKWebViewDialog$2 implements DialogInterface.OnDismissListener {
    final PKWebViewDialog dialog;

    public PKWebViewDialog$2(PKWebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        if (dialog.webView != null) {
            dialog.webView.destroy();
            dialog.webView = null;
        }
    }
}
