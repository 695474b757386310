/*
 * Runs on the activity's handler after a failed beam-list request. It tears down the audio call,
 * hides the loading view and shows a failure toast.
 */
package com.cmcm.letter.view.chat;

import android.view.View;

import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;

final class LetterChatActBeamListFailureRunnable implements Runnable {
    final LetterChatActBeamListCallback owner;

    LetterChatActBeamListFailureRunnable(LetterChatActBeamListCallback owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The call control and the loading view may each be null, so each is checked before use;
        // the toast is shown in every case.
        if (this.owner.activity.audioVcallControl != null) {
            this.owner.activity.audioVcallControl.destroyVcall();
        }
        if (this.owner.activity.loadingView != null) {
            this.owner.activity.loadingView.setVisibility(View.GONE);
        }
        ToastUtils.showResource(BloodEyeApplication.getInstance(), R.string.family_audio_failed, 1);
    }
}
