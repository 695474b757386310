package com.cmcm.user.dialog;

import android.content.DialogInterface;

/**
 * Clears the manager's dialog field so setAdmin can open a new dialog.
 */
final class AnchorCardReportManager$5 implements DialogInterface.OnCancelListener {
    final AnchorCardReportManager manager;

    AnchorCardReportManager$5(AnchorCardReportManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.manager.dialog = null;
    }
}
