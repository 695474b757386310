package com.cmcm.game.pkgame.ui;

import android.content.DialogInterface;

/** The invitation's window was cancelled (outside or back): it is refused. */
public final class PKGameInviteDialog$2 implements DialogInterface.OnCancelListener {
    final PKGameInviteDialog dialog;

    public PKGameInviteDialog$2(PKGameInviteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        dialog.refuse();
    }
}
