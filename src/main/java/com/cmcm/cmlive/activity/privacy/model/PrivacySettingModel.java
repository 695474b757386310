/*
 * Wraps the two privacy setting requests for the presenter: loading the account's privacy info and
 * changing one switch. Each method sends its message through HttpManager and later maps the result
 * code onto the presenter's setting listener. Failures in both paths go to onSettingFailed.
 */
package com.cmcm.cmlive.activity.privacy.model;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.privacy.bean.UserPrivacyInfo;
import com.cmcm.cmlive.activity.privacy.message.QueryUserPrivacyMsg;
import com.cmcm.cmlive.activity.privacy.message.UpdatePrivacySwitchMsg;
import com.cmcm.cmlive.activity.privacy.presenter.PrivacyBasePresenter;

public class PrivacySettingModel implements PrivacyBaseModel.PrivacySettingListener<UserPrivacyInfo> {
    public final void loadPrivacyInfo(final PrivacyBasePresenter.onPrivacySettingListener<UserPrivacyInfo> listener) {
        QueryUserPrivacyMsg msg = new QueryUserPrivacyMsg(new AsyncActionCallback() {
            @Override
            public final void onResult(int pErrorNo, Object pReturnObj) {
                if (pErrorNo == 1) {
                    // The cast holds because QueryUserPrivacyMsg returns 1 only after setting a
                    // UserPrivacyInfo; pErrorNo passed here is always 1.
                    listener.onSettingSaved(pErrorNo, (UserPrivacyInfo) pReturnObj);
                    return;
                }
                listener.onSettingFailed();
            }
        });
        HttpManager.sendRequest(msg);
    }

    /**
     * settingId is not sent to the server; it is only echoed back to the listener so it can tell
     * which switch changed.
     */
    public final void updatePrivacySwitch(final int settingId, String field, int status, final PrivacyBasePresenter.onPrivacySettingListener<UserPrivacyInfo> listener) {
        UpdatePrivacySwitchMsg msg = new UpdatePrivacySwitchMsg(field, status, new AsyncActionCallback() {
            @Override
            public void onResult(int pErrorNo, Object pReturnObj) {
                if (pErrorNo == 1) {
                    // A new UserPrivacyInfo with every field at 0 is passed, not the server's
                    // updated state.
                    listener.onSettingUpdated(settingId, new UserPrivacyInfo());
                } else {
                    listener.onSettingFailed();
                }
            }
        });
        HttpManager.sendRequest(msg);
    }
}
