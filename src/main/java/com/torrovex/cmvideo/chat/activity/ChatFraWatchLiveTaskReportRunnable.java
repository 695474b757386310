/*
 * Runnable that reports task 4 for the current account and the fragment's video, but only when the
 * task system says task 4 is open. The report passes this runnable's own hashCode as an argument.
 * Account info is then refreshed for the same video, with a callback that ignores the result.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.AccountActionSdkUtil;
import com.cmcm.user.account.AccountManager;
import com.torrovex.tasksystem.TaskManager;
import com.torrovex.tasksystem.TaskRequestManager;

final class ChatFraWatchLiveTaskReportRunnable implements Runnable {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveTaskReportRunnable(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void run() {
        TaskManager.getInstance();
        if (TaskManager.isTaskOpen(4)) {
            TaskRequestManager.getInstance().reportTask(AccountManager.getInstance().getAccountId(), "4", hashCode(), this.fragment.getVideoId());
            AccountActionSdkUtil.refreshAccountInfo(new AsyncActionCallback() {
                @Override
                public final void onResult(int result, Object data) {
                }
            }, this.fragment.getVideoId());
        }
    }
}
