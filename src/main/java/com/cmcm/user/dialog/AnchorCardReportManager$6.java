package com.cmcm.user.dialog;

import android.content.DialogInterface;

/**
 * Also covers dismissals that are not cancels, such as the one after a confirm.
 */
final class AnchorCardReportManager$6 implements DialogInterface.OnDismissListener {
    final AnchorCardReportManager manager;

    AnchorCardReportManager$6(AnchorCardReportManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.manager.dialog = null;
    }
}
