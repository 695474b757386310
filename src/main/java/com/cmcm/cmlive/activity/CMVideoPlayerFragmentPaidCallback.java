/*
 * Moves a paid-live request result onto the fragment's handler and shows the paid live dialog from
 * there.
 */
package com.cmcm.cmlive.activity;

import com.cmcm.live.pay.PaidLiveRequestManager;

final class CMVideoPlayerFragmentPaidCallback implements PaidLiveRequestManager.PaidCallback {
    final CMVideoPlayerFragment fragment;

    CMVideoPlayerFragmentPaidCallback(CMVideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final boolean ok, final Object result) {
        fragment.handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Nothing is shown if the fragment is no longer alive, the result is null, or
                    // the request failed.
                    if (fragment.isFragmentAlive() && result != null) {
                        if (!ok) {
                            return;
                        }
                        CMVideoPlayerFragment.showPaidLiveDialog(fragment, result);
                    }
                }
            });
    }
}
