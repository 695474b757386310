/*
 * Handles the reply to an asynchronous account-info request for VideoListActivity. On result code
 * 1 it passes the returned AccountInfo to HomeUtil.getNewFollowerCount. If the info belongs to the
 * signed-in account, it merges locally held values into it and stores it through AccountManager.
 * It then signals the activity's UI handler.
 */
package com.cmcm.cmlive.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.HomeUtil;

final class VideoListActivityAccountInfoCallback implements AsyncActionCallback {
    final VideoListActivity activity;

    VideoListActivityAccountInfoCallback(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void onResult(int resultCode, Object data) {
        if (resultCode == 1) {
            AccountInfo info = (AccountInfo) data;
            HomeUtil.getNewFollowerCount(info);
            // Only the signed-in account's record is written back. Before updateAccount runs, its
            // primary and secondary local state and lastLoginInfo are copied from the cached
            // current info, so those local values carry into the stored record.
            if (AccountManager.getInstance().getAccountId().equals(info.uid)) {
                info.localState.primary = AccountManager.getInstance().getCurrentInfo().localState.primary;
                info.localState.secondary = AccountManager.getInstance().getCurrentInfo().localState.secondary;
                info.lastLoginInfo = AccountManager.getInstance().getCurrentInfo().lastLoginInfo;
                AccountManager.getInstance().updateAccount(info);
            }
            // The handler can be unset, and in that case the 401 message is skipped rather than
            // sent.
            if (this.activity.uiHandler != null) {
                this.activity.uiHandler.sendEmptyMessage(401);
            }
        }
    }
}
