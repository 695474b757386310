/*
 * Sets slide-in-from-right and slide-out-to-left animations on a panel transaction the video
 * editor hands over before it replaces the panel.
 */
package com.cmcm.cmlive.activity;

import androidx.fragment.app.FragmentTransaction;

import com.cmcm.live.R;

public final class SlideRightInCallBack implements VideoEditActivity.CallBack {
    final VideoEditActivity activity;

    public SlideRightInCallBack(VideoEditActivity act) {
        activity = act;
    }

    @Override
    public final void configureTransaction(FragmentTransaction ft) {
        ft.setCustomAnimations(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }
}
