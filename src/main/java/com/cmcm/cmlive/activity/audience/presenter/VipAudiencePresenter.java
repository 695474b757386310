/*
 * Connects VipModelImpl to an AudienceCommonView: refresh and loadMore start loads, and the
 * model's listener callbacks are posted to the given Handler so the view is updated on that
 * handler's thread. Tag 0 marks a refresh and tag 1 a further page, and the view receives the tag
 * together with the list.
 */
package com.cmcm.cmlive.activity.audience.presenter;

import android.os.Handler;

import com.cmcm.cmlive.activity.audience.model.bean.AudienceBean;
import com.cmcm.cmlive.activity.audience.model.impl.VipModelImpl;
import com.cmcm.cmlive.activity.audience.view.AudienceCommonView;

public class VipAudiencePresenter implements AudienceCommonPresenter,
        AudienceCommonPresenter.onAudienceListListener {
    AudienceCommonView<AudienceBean> view;
    private VipModelImpl model;
    private Handler handler;

    public VipAudiencePresenter(AudienceCommonView<AudienceBean> view,
                                Handler handler) {
        this.view = view;
        this.model = new VipModelImpl();
        this.handler = handler;
    }

    public final void refresh(String videoId, String rankType, int pageIndex) {
        // Only a refresh shows the loading indicator; loadMore leaves the current list visible.
        view.showLoading();
        model.loadAudience(videoId, rankType, 0, pageIndex, this);
    }

    public final void loadMore(String videoId, String rankType, int pageIndex) {
        model.loadAudience(videoId, rankType, 1, pageIndex, this);
    }

    @Override
    public final void onLoadSucceeded(final int tag, Object data) {
        final AudienceBean bean = (AudienceBean) data;
        // Once release has cleared the handler, late results are dropped and the view is not
        // touched.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    view.hideLoading();
                    view.showAudienceList(tag, bean);
                }
            });
        }
    }

    @Override
    public final void onLoadFailed() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    view.hideLoading();
                    view.showError();
                }
            });
        }
    }

    public final void setRefreshEnabled(boolean enabled) {
        view.setRefreshEnabled(enabled);
    }

    public final void release() {
        // Drops the queued view updates and then the handler itself, so no later result reaches
        // the view.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
