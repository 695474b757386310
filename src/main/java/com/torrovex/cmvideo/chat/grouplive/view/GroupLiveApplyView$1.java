package com.torrovex.cmvideo.chat.grouplive.view;

import android.os.Handler;
import android.os.Looper;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyListData;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;

/**
 * Takes the first page of the apply list into the apply view: how many apply, the first
 * applicants, and, when the user is among them (state 1), the user's own apply; the view is
 * refreshed on the main thread.
 */
public final class GroupLiveApplyView$1 implements AsyncActionCallback {
    final GroupLiveApplyView view;

    public GroupLiveApplyView$1(GroupLiveApplyView view) {
        this.view = view;
    }

    @Override
    public void onResult(int code, Object obj) {
        if (code != 1 || !(obj instanceof ApplyListData)) {
            return;
        }
        ApplyListData list = (ApplyListData) obj;
        final GroupLiveApplyOrCancelData data = new GroupLiveApplyOrCancelData();
        data.count = list.count;
        data.applyCount = list.count;
        data.users = list.users;
        if (list.state == 1) {
            data.type = 1;
            data.uid = AccountManager.getInstance().getAccountId();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.applyData = data;
                view.refreshView();
            }
        });
    }
}
