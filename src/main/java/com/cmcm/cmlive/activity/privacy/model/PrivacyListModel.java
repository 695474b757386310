/*
 * Wraps the two list requests for the presenter: loading a page of a privacy user list and
 * applying an operation to one user. Each method builds its message with a callback, sends it
 * through HttpManager and returns at once. The callback later maps the message's result code onto
 * the presenter's update listener. The list type and the chosen user are captured by the callbacks
 * so they can be handed back with the outcome.
 */
package com.cmcm.cmlive.activity.privacy.model;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.privacy.bean.PrivacyUserItemInfo;
import com.cmcm.cmlive.activity.privacy.bean.UserItemInfo;
import com.cmcm.cmlive.activity.privacy.message.QueryUserListMsg;
import com.cmcm.cmlive.activity.privacy.message.UpdateUserPrivacyMsg;
import com.cmcm.cmlive.activity.privacy.presenter.PrivacyBasePresenter;

public class PrivacyListModel implements PrivacyBaseModel.PrivacyListListener<PrivacyUserItemInfo, UserItemInfo> {
    /**
     * Page 1 routes to onItemAdded (a refreshed list) and later pages to onItemRemoved (a page more), both tagged with type
     * so the listener knows which list changed.
     */
    public final void loadUserList(final int page, final String type, final PrivacyBasePresenter.onPrivacyListUpdateListener<PrivacyUserItemInfo, UserItemInfo> listener) {
        QueryUserListMsg msg = new QueryUserListMsg(page, type, new AsyncActionCallback() {
            @Override
            public void onResult(int pErrorNo, Object pReturnObj) {
                // Success needs both code 1 and a PrivacyUserItemInfo result; anything else is
                // reported as a load failure.
                if (pErrorNo == 1 && pReturnObj instanceof PrivacyUserItemInfo) {
                    if (page == 1) {
                        listener.onItemAdded(type,(PrivacyUserItemInfo) pReturnObj);
                    } else {
                        listener.onItemRemoved(type, (PrivacyUserItemInfo) pReturnObj);
                    }
                } else {
                    listener.onLoadFailed();
                }

            }
        });
        // The request is sent asynchronously, so the listener is called only after this method
        // returns.
        HttpManager.sendRequest(msg);
    }

    /**
     * userItem must be non-null, since its uid is read here to build the request.
     */
    public final void updateUserPrivacy(int optype, final String type, final UserItemInfo userItem, final PrivacyBasePresenter.onPrivacyListUpdateListener<PrivacyUserItemInfo, UserItemInfo> listener) {
        UpdateUserPrivacyMsg msg = new UpdateUserPrivacyMsg(optype, userItem.uid, new AsyncActionCallback() {
            @Override
            public final void onResult(int pErrorNo, Object pReturnObj) {
                if (pErrorNo == 1) {
                    // The listener gets back the same userItem that was passed in, with no server
                    // data applied to it.
                    listener.onItemUpdated(type, userItem);
                    return;
                }
                // A failed update is reported through onLoadEmpty, not onLoadFailed.
                listener.onLoadEmpty();
            }
        });
        HttpManager.sendRequest(msg);
    }
}
