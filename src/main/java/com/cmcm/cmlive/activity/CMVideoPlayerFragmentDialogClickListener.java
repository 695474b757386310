/*
 * Routes a dialog button press to the static CMVideoPlayerFragment.onDialogClosed for the fragment
 * given at construction; the which index is ignored, so every button acts the same.
 */
package com.cmcm.cmlive.activity;

import android.content.DialogInterface;

public final class CMVideoPlayerFragmentDialogClickListener implements DialogInterface.OnClickListener {
    final CMVideoPlayerFragment fragment;

    public CMVideoPlayerFragmentDialogClickListener(CMVideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unlike CMVideoPlayerFragmentFinishClickListener, this button does not finish playback.
        CMVideoPlayerFragment.onDialogClosed(fragment);
    }
}
