/*
 * Runs on the fragment's handler. ChatFraShortVideoDeleteCallback posts it whenever the delete
 * result is anything other than 1.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.R;

/**
 * Delete failure: it shows a connection error toast and closes the delete dialog.
 */
final class ChatFraShortVideoDeleteFailRunnable implements Runnable {
    final ChatFraShortVideoDeleteCallback outer;

    ChatFraShortVideoDeleteFailRunnable(ChatFraShortVideoDeleteCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.tips_connection_error, 0);
        // The dialog field may be null, and then only the toast shows.
        if (outer.video.deleteDialog != null) {
            outer.video.deleteDialog.dismiss();
        }
    }
}
