package com.cmcm.user;

import android.content.DialogInterface;

/** Lets the manager show the prompt again once it is gone. */
public class PushTipManagerDismissListener implements DialogInterface.OnDismissListener {
    private final PushTipManager manager;

    public PushTipManagerDismissListener(PushTipManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        manager.dialog = null;
    }
}
