/*
 * Dismiss handler for a player-fragment dialog: it passes the fragment held since construction to
 * the static onDialogClosed and does not look at which dialog was dismissed.
 */
package com.cmcm.cmlive.activity;

import android.content.DialogInterface;

public final class CMVideoPlayerFragmentDialogDismissListener implements DialogInterface.OnDismissListener {
    final CMVideoPlayerFragment fragment;

    public CMVideoPlayerFragmentDialogDismissListener(CMVideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Dismissing the dialog by any means also runs onDialogClosed.
        CMVideoPlayerFragment.onDialogClosed(fragment);
    }
}
