/*
 * Starts screen recording of the live room when the record button is clicked. In a disabled room,
 * it only shows a toast. Otherwise it reports event 1714, lazily creates the fragment's
 * ScreenRecorder, reports the record action and sets the per-account screen_record_tip flag. It
 * then asks the recorder to start and shows a failure toast if no activity can take the request.
 */
package com.torrovex.cmvideo.chat.activity;

import android.content.ActivityNotFoundException;
import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cm.util.PostALGDataUtil;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.torrovex.cmvideo.chat.util.ScreenRecorder;
import com.torrovex.cmvideo.chat.view.RecordDialog;

class ChatFraWatchLiveRecordClickListener implements View.OnClickListener {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveRecordClickListener(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.isRecordDisabled()) {
            ToastUtils.show(ApplicationDelegate.getContext(), this.fragment.playerActivity.getString(R.string.record_disable), 0);
            return;
        }
        PostALGDataUtil.report(1714);
        // The recorder is created once and kept on the fragment, so later clicks reuse it with
        // whichever beam client was chosen first.
        if (this.fragment.screenRecorder == null) {
            // The audience video-call player's beam client is used only when that player is ready
            // and both it and its client exist. Otherwise, the main live player's client is taken.
            if (this.fragment.isVcallPlayerReady() && this.fragment.getAudienceVcallPlayer() != null && this.fragment.getAudienceVcallPlayer().beamClient != null) {
                this.fragment.screenRecorder = new ScreenRecorder(this.fragment.playerActivity, this.fragment, this.fragment.getAudienceVcallPlayer().beamClient);
            } else {
                this.fragment.screenRecorder = new ScreenRecorder(this.fragment.playerActivity, this.fragment, this.fragment.playerActivity.livePlayer.beamClient);
            }
        }
        // Reporting happens before the start attempt, so the action is recorded even when starting
        // fails.
        RecordDialog.reportRecord(1, this.fragment.liveId, AccountManager.getInstance().getAccountId(), 0L, 2, 2);
        // The key joins screen_record_tip with the account id, so the flag is kept per account;
        // account 42 gives screen_record_tip42.
        ServiceConfigManager.getInstance(this.fragment.playerActivity).putBoolean("screen_record_tip" + String.valueOf(AccountManager.getInstance().getAccountId()), true);
        // Only ActivityNotFoundException is caught. It is logged and turned into a toast, and the
        // recorder stays assigned for the next click.
        try {
            this.fragment.screenRecorder.startRecord(this.fragment.playerActivity);
        } catch (ActivityNotFoundException e) {
            KewlLiveLogger.log(e.toString());
            ToastUtils.show(ApplicationDelegate.getContext(), this.fragment.playerActivity.getString(R.string.start_record_fail), 0);
        }
    }
}
