/*
 * On click, sends the held text through the live SDK's sendFeedback with the argument 2.
 */
package com.cmcm.cmlive.activity.fragment;

import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cmcm.livesdk.CalvaTraClient;

class UpLivePrepareFragmentLinkClickListener implements View.OnClickListener {
    final UpLivePrepareFragment outer;
    /**
     * Turned into a plain String at click time, so spans are dropped and later edits to the
     * builder are included.
     */
    final SpannableStringBuilder text;

    UpLivePrepareFragmentLinkClickListener(UpLivePrepareFragment outer, SpannableStringBuilder spannableStringBuilder) {
        this.outer = outer;
        this.text = spannableStringBuilder;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = this.outer.getActivity();
        // Nothing is sent when the fragment has no activity.
        if (activity != null) {
            CalvaTraClient.getInstance().liveInterface.sendFeedback(activity, 2, this.text.toString());
        }
    }
}
