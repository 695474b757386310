/*
 * Turns an apply-list reply into the summary shown on a GroupLiveApplyView: the number of
 * applicants and at most the first two of them. The work is posted to the view's handler, whose
 * pending posts the view drops when it is detached. A failed, null or empty reply leaves the view
 * as it was.
 */
package com.torrovex.cmvideo.chat.grouplive.view;

import com.cm.common.common.AsyncActionCallback;
import com.torrovex.cmvideo.chat.grouplive.message.ApplyListData;
import com.torrovex.cmvideo.chat.grouplive.message.GroupLiveApplyOrCancelData;
import com.torrovex.cmvideo.chat.msgcontent.GroupLiveApplyCancelMsgContent;

import java.util.ArrayList;

/**
 * 申请列表url回调
 */
public final class ApplyListCallback implements AsyncActionCallback {
    final GroupLiveApplyView view;

    public ApplyListCallback(GroupLiveApplyView view) {
        this.view = view;
    }

    @Override
    public void onResult(final int resultCode, final Object result) {
        view.handler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 1) {
                    ApplyListData data = (ApplyListData) result;
                    if (data != null) {

                        if (data != null && data.users != null && data.users.size() > 0 && view != null) {
                            GroupLiveApplyCancelMsgContent msgContent = new GroupLiveApplyCancelMsgContent();
                            GroupLiveApplyOrCancelData did = new GroupLiveApplyOrCancelData();
                            did.type = 1;
                            // count is the size of this reply's list, not a total: five users give
                            // a count of 5, and users holds only the first two.
                            did.count = data.users.size();
                            did.users = new ArrayList<>();
                            for (int i = 0; i < data.users.size(); i++) {
                                if (i < 2) {
                                    did.users.add(data.users.get(i));
                                } else {
                                    break;
                                }
                            }
                            // The data goes through the message content's setter and getter before
                            // the view takes it and redraws.
                            msgContent.setGroupLiveApplyOrCancelData(did);
                            view.applyData = msgContent.getGroupLiveApplyOrCancelData();
                            view.refreshView();
                        }

                    }
                }
            }
        });
    }
}
