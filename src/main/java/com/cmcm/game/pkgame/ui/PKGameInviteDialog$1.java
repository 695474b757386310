package com.cmcm.game.pkgame.ui;

import android.content.DialogInterface;

/** The invitation's window closed (answered, cancelled or timed out by the control): it is forgotten. */
public final class PKGameInviteDialog$1 implements DialogInterface.OnDismissListener {
    final PKGameInviteDialog dialog;

    public PKGameInviteDialog$1(PKGameInviteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        dialog.dialog = null;
    }
}
