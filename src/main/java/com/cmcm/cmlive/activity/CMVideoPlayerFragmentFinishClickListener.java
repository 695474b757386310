/*
 * Dialog button handler that both closes the player fragment's dialog state and stops the video,
 * through the fragment passed in at construction; every button index gives the same result.
 */
package com.cmcm.cmlive.activity;

import android.content.DialogInterface;

public final class CMVideoPlayerFragmentFinishClickListener implements DialogInterface.OnClickListener {
    final CMVideoPlayerFragment fragment;

    public CMVideoPlayerFragmentFinishClickListener(CMVideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // onDialogClosed runs before finishPlay, and this button also finishes playback.
        CMVideoPlayerFragment.onDialogClosed(fragment);
        fragment.finishPlay();
    }
}
