/*
 * Checks, in order, permissions, network, the extra mode check, the audio topic and config, and a
 * valid cover. The first failure shows a message where one is coded and returns, and
 * checkBeforeStart is called only when all checks pass. Each stage goes to reportStartClick with
 * the live id, mode and report source, which is -1 when liveInfo is null.
 */
package com.cmcm.cmlive.activity.fragment;

import android.text.TextUtils;
import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.cmcm.util.PermissionUtil;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.util.LiveCommonReport;
import com.torrovex.cmvideo.chat.util.SevenLiveReport;

class UpLivePrepareFragmentStartClickListener implements View.OnClickListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentStartClickListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // Reported on every click, before any check.
        this.outer.reportPageAction(4);
        // This first report marks the click; each later outcome adds another report, so one click
        // can produce several.
        LiveCommonReport.reportStartClick(this.outer.liveId, this.outer.liveMode, LiveCommonReport.STAGE_CLICK, LiveCommonReport.REASON_NONE, "", this.outer.liveInfo == null ? -1 : this.outer.liveInfo.reportSource);
        if (PermissionUtil.lacksPermission(PermissionUtil.LIVE_PERMISSIONS)) {
            // The toast names the whole live permission set.
            ToastUtils.show(this.outer.liveActivity, this.outer.getResources().getString(R.string.permission_denied_desc, PermissionUtil.getPermissionNames(PermissionUtil.LIVE_PERMISSIONS)), 0);
            LiveCommonReport.reportStartClick(this.outer.liveId, this.outer.liveMode, LiveCommonReport.STAGE_FAIL, LiveCommonReport.REASON_NO_PERMISSION, "", this.outer.liveInfo == null ? -1 : this.outer.liveInfo.reportSource);
            return;
        }
        if (!NetworkUtil.isConnected()) {
            CustomToast.show(this.outer.liveActivity, R.string.message_for_network_error, 3000);
            LiveCommonReport.reportStartClick(this.outer.liveId, this.outer.liveMode, LiveCommonReport.STAGE_FAIL, LiveCommonReport.REASON_NO_NETWORK, "", this.outer.liveInfo == null ? -1 : this.outer.liveInfo.reportSource);
            return;
        }
        // Reported as a pass once permissions and network are fine, before the mode and audio
        // checks.
        LiveCommonReport.reportStartClick(this.outer.liveId, this.outer.liveMode, LiveCommonReport.STAGE_PASS, LiveCommonReport.REASON_NONE, "", this.outer.liveInfo == null ? -1 : this.outer.liveInfo.reportSource);
        // live mode 8 needs an extra check before starting
        if (this.outer.liveMode == 8 && !this.outer.checkNineBeamAvailable()) {
            // This failure is reported with STAGE_PASS and REASON_MODE_CHECK, and this listener
            // shows no toast for it.
            LiveCommonReport.reportStartClick(this.outer.liveId, this.outer.liveMode, LiveCommonReport.STAGE_PASS, LiveCommonReport.REASON_MODE_CHECK, "", this.outer.liveInfo == null ? -1 : this.outer.liveInfo.reportSource);
            return;
        }
        if (this.outer.isAudioMode()) {
            // Audio mode needs a chosen topic and an audio config whose status is "4" ignoring
            // case; a null config fails in the same way as a different status.
            if (this.outer.selectedTopic == null) {
                CustomToast.show(ApplicationDelegate.getContext(), R.string.prepare_audio_no_topic, 3000);
                LiveCommonReport.reportStartClick(this.outer.liveId, this.outer.liveMode, LiveCommonReport.STAGE_FAIL, LiveCommonReport.REASON_AUDIO_ERROR, "", this.outer.liveInfo == null ? -1 : this.outer.liveInfo.reportSource);
                return;
            }
            if (this.outer.liveActivity.getAudioConfig() == null || !this.outer.liveActivity.getAudioConfig().status.equalsIgnoreCase("4")) {
                CustomToast.show(ApplicationDelegate.getContext(), R.string.uplive_prepare_audio_start_err, 3000);
                LiveCommonReport.reportStartClick(this.outer.liveId, this.outer.liveMode, LiveCommonReport.STAGE_FAIL, LiveCommonReport.REASON_AUDIO_ERROR, "", this.outer.liveInfo == null ? -1 : this.outer.liveInfo.reportSource);
                return;
            }
        }
        // Records whether the title is non-empty for every click reaching this point, including
        // ones that then fail the cover check.
        SevenLiveReport.reportTitleSet(!TextUtils.isEmpty(this.outer.titleInput.getText().toString()), this.outer.liveId);
        // A valid cover hands over to checkBeforeStart; otherwise the missing cover is reported
        // and shown in a toast.
        if (this.outer.isCoverUrlValid()) {
            this.outer.checkBeforeStart();
            return;
        }
        LiveCommonReport.reportStartClick(this.outer.liveId, this.outer.liveMode, LiveCommonReport.STAGE_FAIL, LiveCommonReport.REASON_NO_COVER, "", this.outer.liveInfo == null ? -1 : this.outer.liveInfo.reportSource);
        ToastUtils.show(ApplicationDelegate.getContext(), this.outer.liveActivity.getString(R.string.no_live_cover_tip), 0);
    }
}
