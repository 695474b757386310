/*
 * Handles the outcome of a report on the chat user. On result 1 it submits feedback carrying the
 * report text and uploads a video-shot report for the same user. The nested callback shows a
 * confirmation toast once the feedback call returns 1.
 */
package com.cmcm.letter.view.chat;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.NetVideoStatUtils;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.CMSVideoShotUploader;

final class LetterChatAdapterReportCallback implements AsyncActionCallback {
    final LetterChatAdapter adapter;

    LetterChatAdapterReportCallback(LetterChatAdapter letterChatAdapter) {
        this.adapter = letterChatAdapter;
    }

    @Override
    public final void onResult(int result, Object obj) {
        if (result == 1) {
            // Any payload that is not a String, including null, becomes empty feedback text.
            String feedback = "";
            if (obj instanceof String) {
                feedback = (String) obj;
            }
            NetVideoStatUtils.sendFeedback("", AccountManager.getInstance().getAccountId(), this.adapter.chatUser.uid, 8, feedback, new AsyncActionCallback() {
                @Override
                public final void onResult(int ret, Object data) {
                    if (ret == 1) {
                        // The toast is posted to the adapter's handler, so it runs on that
                        // handler's thread rather than on the thread that delivered the result.
                        LetterChatAdapterReportCallback.this.adapter.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                ToastUtils.showResource(LetterChatAdapterReportCallback.this.adapter.context, R.string.report_submit, 0);
                            }
                        });
                    }
                }
            });
            CMSVideoShotUploader.reportVideoShot(this.adapter.chatUser.uid, feedback);
        }
    }
}
