package com.cmcm.cmlive.activity;

import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.pay.PaidLiveFetchPrivateKeyRequest;
import com.cmcm.live.pay.PaidLiveRequestManager;
import com.cmcm.livesdk.R;
import com.cmcm.user.dialog.PaidLiveBroadcastDialog;

/**
 * Handles the buttons of the paid-live broadcast dialog.
 */
final class CMVideoPlayerFragmentPaidDialogListener implements PaidLiveBroadcastDialog.ClickListener {
    final CMVideoPlayerFragment fragment;

    CMVideoPlayerFragmentPaidDialogListener(CMVideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPayClick() {
        ApplicationDelegate.getAppContext();
        // With no connection a network-error toast is shown and no request is sent, so the dialog
        // action has no further effect.
        if (!NetworkUtil.isConnected()) {
            ToastUtils.show(fragment.getActivity(), fragment.getResources().getString(R.string.message_for_network_error), 0);
            return;
        }
        // The manager gets the fragment handler, and the callback for the result is wrapped in
        // PaidLiveRequestManager.PrivateKeyCallback.
        PaidLiveRequestManager manager = new PaidLiveRequestManager(fragment.handler);
        String videoId = fragment.videoInfo.videoId;
        CMVideoPlayerFragmentPrivateKeyCallback callback = new CMVideoPlayerFragmentPrivateKeyCallback(this);
        // fetch the private key of the paid live stream
        PaidLiveFetchPrivateKeyRequest request = new PaidLiveFetchPrivateKeyRequest(videoId,
                new PaidLiveRequestManager.PrivateKeyCallback(manager, callback));
        HttpManager.sendRequest(request);
    }

    @Override
    public final void onClose(boolean byKey) {
        // Playback is finished before onPaidDialogRefused, and the flag only chooses the byte
        // passed: 0 when true, 1 when false.
        fragment.finishPlay();
        if (byKey) {
            CMVideoPlayerFragment.onPaidDialogRefused(fragment, (byte) 0);
        } else {
            CMVideoPlayerFragment.onPaidDialogRefused(fragment, (byte) 1);
        }
    }
}
