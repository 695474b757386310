package com.cmcm.user.livestatus.presenter;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.user.livestatus.model.LiveStatusMsg;

/**
 * Asks the server whether a user is live now; the callback gets the live video (a VideoDataInfo
 * with its vid, or the host's vid in mode 1 when the user is a guest of another live) or no
 * result when the user is not live.
 */
public class LiveStatusPresenter {

    public final void queryStatus(String userId, int mode, AsyncActionCallback callback) {
        HttpManager.sendRequest(new LiveStatusMsg.AnchorLiveStatusMsg(userId, mode, callback));
    }
}
