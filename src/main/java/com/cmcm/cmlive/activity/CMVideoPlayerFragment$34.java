package com.cmcm.cmlive.activity;

import android.content.DialogInterface;

public final class CMVideoPlayerFragment$34 implements DialogInterface.OnClickListener {
    final CMVideoPlayerFragment fragment;

    public CMVideoPlayerFragment$34(CMVideoPlayerFragment this$0) {
        fragment = this$0;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Unlike $33, this button does not finish playback.
        CMVideoPlayerFragment.access$10500(fragment);
    }
}
