/*
 * Receives the outcome of the report dialog opened by WhisperChatAdapter.showReportDialog. When
 * the outcome is confirmed, it sends feedback for uid with the chosen reason and uploads a
 * video-shot report. It shows a toast through the adapter's handler if the feedback succeeds.
 */
package com.torrovex.cmvideo.chat.whisper.adapter;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.NetVideoStatUtils;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.CMSVideoShotUploader;

final class WhisperReportCallback implements AsyncActionCallback {
    final String uid;
    final WhisperChatAdapter adapter;

    WhisperReportCallback(WhisperChatAdapter adapter, String uid) {
        this.adapter = adapter;
        this.uid = uid;
    }

    public final void onResult(int code, Object param) {
        // Any code other than 1 ends here, so nothing is reported.
        if (code != 1) {
            return;
        }
        String reason = null;
        if (param instanceof String) {
            reason = (String) param;
        } else {
            reason = "";
        }
        final String que_userImage = "";
        // Only a result of 1 shows the toast; other results stay silent.
        NetVideoStatUtils.sendFeedback(que_userImage, AccountManager.getInstance().getAccountId(), uid, 7, reason, new AsyncActionCallback() {
            public final void onResult(int result, Object param) {
                if (result == 1) {
                    adapter.handler.post(new Runnable() {
                        public final void run() {
                            ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string.report_submit, 0);
                        }
                    });
                }
            }
        });
        // The reason string is passed here, so a param that is not a String is sent as an
        // empty string.
        CMSVideoShotUploader.reportVideoShot(uid, reason);
    }
}
