/*
 * Posts a daily task name to the server with the current account id and session token, and leaves
 * the outcome to the given callback.
 */
package com.torrovex.cmvideo.chat.dailytask;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;

/**
 * 描述:请求每日任务数据
 */
public class DailyTaskDataPresenter {

    public static void requestDailyTask(String taskName, final AsyncActionCallback callback) {
        DailyTaskResultMessage message = new DailyTaskResultMessage(AccountManager.getInstance().getAccountId()
                , SessionManager.getInstance().getToken()
                , taskName
                , callback);
        HttpManager.sendRequest(message);
    }
}
