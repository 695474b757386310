package com.cmcm.game.pkgame.ui;

import android.content.DialogInterface;

/** The play-again window closed. */
public final class PKGamePlayAgainDialog$1 implements DialogInterface.OnDismissListener {
    final PKGamePlayAgainDialog dialog;

    public PKGamePlayAgainDialog$1(PKGamePlayAgainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        dialog.onClosed();
    }
}
