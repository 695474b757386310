/*
 * On cancel, drops every pending main-handler post and clears the dialog reference.
 */
package com.torrovex.cmvideo.chat.vcall.musicmatch;

import android.content.DialogInterface;

final class MusicGameBeamDialogCancelListener implements DialogInterface.OnCancelListener {
    final MusicGameBeamDialog beamDialog;

    MusicGameBeamDialogCancelListener(MusicGameBeamDialog dialog) {
        beamDialog = dialog;
    }

    /**
     * After this runs, dismissDialog finds null and does nothing.
     */
    public final void onCancel(DialogInterface dialogInterface) {
        beamDialog.mainHandler.removeCallbacksAndMessages(null);
        beamDialog.dialog = null;
    }
}
