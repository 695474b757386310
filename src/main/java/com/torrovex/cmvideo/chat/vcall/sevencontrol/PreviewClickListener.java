/*
 * Handles the agree and close buttons of the host's preview of a waiting user. Both first hide the
 * preview, drop the uiHandler's pending message 1, set the countdown back to 10 and begin a
 * preview for the current user. Agree then posts an accept notice and finishes the user's call.
 * Close asks the user to end, posts a refusal notice and clears the preview.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import android.view.View;

import com.cm.common.util.StringUtil;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.msgcontent.InteractPreviewMsgContent;

import de.greenrobot.event.EventBus;

class PreviewClickListener implements View.OnClickListener {
    final SevenVcallHostControl control;

    PreviewClickListener(SevenVcallHostControl control) {
        this.control = control;
    }

    public void onClick(View view) {
        // Nothing happens without a current user, so a tap after close has cleared vCallUser is
        // ignored.
        if (this.control.currentData != null && this.control.currentData.vCallUser != null) {
            this.control.previewLayout.setVisibility(View.GONE);
            this.control.uiHandler.removeMessages(1);
            this.control.previewCountdown = 10;
            this.control.beginPreview(this.control.currentData.vCallUser.uid);
            String uid = "";
            InteractPreviewMsgContent content;
            // R.id values are not constant in a library module, so no switch here
            int viewId = view.getId();
            if (viewId == R.id.vcall_preview_agree) {
                if (this.control.currentData != null && this.control.currentData.vCallUser != null) {
                    content = new InteractPreviewMsgContent(this.control.currentData.vCallUser.uid, 1);
                    content.setIsMine(true);
                    EventBus.getDefault().post(content);
                    this.control.finishUserVcall(this.control.currentData);
                    this.control.reportVcallState(29);
                }
            } else if (viewId == R.id.vcall_preview_close) {
                // uid is read here because vCallUser is set to null below; after that, neither the
                // end request nor hintCallback could get the uid.
                if (this.control.currentData.vCallUser != null) {
                    uid = this.control.currentData.vCallUser.uid;
                }

                // With no uid, the end request and the notice are skipped, but the preview is
                // still cleared and reported as state 30.
                if (!StringUtil.isEmpty(uid)) {
                    this.control.askUserToEnd(uid, this.control.currentData, false);
                    content = new InteractPreviewMsgContent(uid, 0);
                    content.setIsMine(true);
                    EventBus.getDefault().post(content);
                }

                this.control.currentData.inPreview = false;
                this.control.currentData.vCallUser = null;
                this.control.clearPreview();
                if (this.control.hintCallback != null) {
                    this.control.hintCallback.onPreviewResult(false, uid);
                }

                this.control.reportVcallState(30);
            }

        }
    }
}
