package com.cmcm.game.pkgame.ui;

import android.content.DialogInterface;

/** The play-again window was cancelled (back): it closes as unanswered. */
public final class PKGamePlayAgainDialog$2 implements DialogInterface.OnCancelListener {
    final PKGamePlayAgainDialog dialog;

    public PKGamePlayAgainDialog$2(PKGamePlayAgainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        dialog.dismiss();
    }
}
