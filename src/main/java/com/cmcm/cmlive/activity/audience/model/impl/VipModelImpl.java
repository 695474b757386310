/*
 * Sends one rank-list request and relays the parsed AudienceBean to a presenter listener. The
 * caller's tag is passed through untouched, so the listener can tell which load finished.
 */
package com.cmcm.cmlive.activity.audience.model.impl;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.audience.model.AudienceCommonModel;
import com.cmcm.cmlive.activity.audience.model.LiveAudienceMessages;
import com.cmcm.cmlive.activity.audience.model.bean.AudienceBean;
import com.cmcm.cmlive.activity.audience.presenter.AudienceCommonPresenter;

public class VipModelImpl implements AudienceCommonModel<AudienceBean> {
    public final void loadAudience(String videoId, String rankType, final int tag, int pageIndex, final AudienceCommonPresenter.onAudienceListListener<AudienceBean> listener) {
        LiveAudienceMessages messages = new LiveAudienceMessages(videoId, rankType, pageIndex, new AsyncActionCallback() {
            @Override
            public final void onResult(int retCode, Object result) {
                // Only code 1, which onRawResultContent returns after setting the bean, counts as
                // success. Any other code calls onLoadFailed without passing on any detail.
                if (retCode == 1) {
                    listener.onLoadSucceeded(tag, (AudienceBean) result);
                } else {
                    listener.onLoadFailed();
                }
            }
        });
        HttpManager.sendRequest(messages);
    }
}
