/*
 * On dismiss, drops every pending main-handler post and clears the dialog reference, so
 * dismissDialog then does nothing.
 */
package com.torrovex.cmvideo.chat.vcall.musicmatch;

import android.content.DialogInterface;

final class MusicGameBeamDialogDismissListener implements DialogInterface.OnDismissListener {
    final MusicGameBeamDialog beamDialog;

    MusicGameBeamDialogDismissListener(MusicGameBeamDialog dialog) {
        beamDialog = dialog;
    }

    /**
     * Android calls this on any dismissal, including one that follows a cancel.
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        beamDialog.mainHandler.removeCallbacksAndMessages(null);
        beamDialog.dialog = null;
    }
}
