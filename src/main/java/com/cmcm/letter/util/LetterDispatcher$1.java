package com.cmcm.letter.util;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.GroupDetailBo;

import java.util.List;

public final class LetterDispatcher$1 implements AsyncActionCallback {
    final LetterDispatcher dispatcher;

    public LetterDispatcher$1(LetterDispatcher letterDispatcher) {
        this.dispatcher = letterDispatcher;
    }

    @Override
    public final void onResult(int status, Object object) {
        // Only main groups (top 1) get popup status 1; other groups' entries are left as they
        // are.
        if (status == 1 && (object instanceof List)) {
            List<GroupDetailBo> groupBoList = (List) object;
            // An empty or null list changes nothing.
            if (groupBoList != null && groupBoList.size() != 0) {
                for (GroupDetailBo detailBo : groupBoList) {
                    if (detailBo.top == 1 && detailBo.getUserInfo() != null) {
                        this.dispatcher.setPopupStatus(detailBo.getUserInfo().uid, 1);
                    }
                }
            }
        }
    }
}
