package com.cmcm.game.pkgame.ui;

import android.content.DialogInterface;

/** The invitation's window closed: unanswered, it is refused; the window is forgotten. */
public final class PKGameInviteDialog$1 implements DialogInterface.OnDismissListener {
    final PKGameInviteDialog dialog;

    public PKGameInviteDialog$1(PKGameInviteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        dialog.refuse();
        dialog.dialog = null;
    }
}
