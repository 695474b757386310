/*
 * Applies the result of a divide request to the end-of-live dialog on the main thread. It hides
 * the progress view, fills in the follower and diamond counts, and reports both to a tracer. The
 * fragment's request callback posts it through the fragment's main-looper handler. It reads and
 * writes the fragment's package-private view fields directly; those fields are assigned in
 * onCreateView before the request is sent.
 */
package com.cmcm.cmlive.activity.dialog;

import android.view.View;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.UserUtils;
import com.torrovex.cmvideo.chat.grouplive.message.UnionLiveDivideMessage;

final class DivideResultRunnable implements Runnable {
    /**
     * Callback status code; only 1 leads to the counts being shown and reported.
     */
    final int resultCode;
    final Object result;
    final UnionLiveEndDialogFragment fragment;

    DivideResultRunnable(UnionLiveEndDialogFragment fragment, int resultCode, Object objResult) {
        this.fragment = fragment;
        this.resultCode = resultCode;
        this.result = objResult;
    }

    @Override
    public final void run() {
        UnionLiveEndDialogFragment unionLiveDividenMessageFragment = this.fragment;
        // The fragment must still be attached to a live activity, because the callback can arrive
        // after the dialog was closed or its activity finished, and touching views then would act
        // on a detached fragment.
        boolean bFlags = unionLiveDividenMessageFragment.getActivity() != null && unionLiveDividenMessageFragment.isAdded() && !unionLiveDividenMessageFragment.getActivity().isFinishing() && !unionLiveDividenMessageFragment.getActivity().isDestroyed();
        if (bFlags) {
            // Hidden for every result code, failures included, so the spinner does not stay up
            // once a reply arrives.
            this.fragment.progressView.setVisibility(View.GONE);
            if (resultCode == 1
                    && result != null) {
                // A success payload is expected to be a DivideData; any other type throws
                // ClassCastException here.
                UnionLiveDivideMessage.DivideData data = (UnionLiveDivideMessage.DivideData) result;
                if (data != null) {
                    if (this.fragment.fansText != null) {
                        this.fragment.fansText.setText("" + data.followers);
                    }
                    if (this.fragment.diamondText != null) {
                        // The long diamonds count is narrowed to int for formatting, so a value
                        // above Integer.MAX_VALUE wraps before display; the tracer below receives
                        // the full long.
                        this.fragment.diamondText.setText(UserUtils.formatCount((int) data.diamonds));
                    }
                    UnionLiveEndDialogFragment fragment = this.fragment;
                    long cashout = data.diamonds;
                    int followers = data.followers;
                    if (fragment.videoData != null) {
                        // Each put call returns a tracer that the next put is chained on; level
                        // and audience are always sent as 0.
                        BaseTracer tracer = new BaseTracerImpl("kewl_liveroom_a_t").putString("userid2", AccountManager.getInstance().getAccountId());
                        tracer.putInt("kid", 2);
                        BaseTracer liveTracer = tracer.putString("liveid2", fragment.videoData.liveId);
                        liveTracer.putInt("level", 0);
                        BaseTracer moneyTracer = liveTracer.putLong("money", cashout);
                        moneyTracer.putInt("fans", followers);
                        moneyTracer.putInt("audience", 0);
                        moneyTracer.report();
                    }
                } else {
                    new StringBuilder("UnionLiveDivideMessage result:").append(this.resultCode);
                }
            }
        }
    }
}
