package com.cmcm.cmlive.activity.uplivend.presenter;

import com.cmcm.cmlive.activity.NetVideoStatUtils;

public final class NewUpLiveEndPresenter$1 implements NetVideoStatUtils.IQueryVideoCallback2 {

    public NewUpLiveEndPresenter$1(final NewUpLiveEndPresenter presenter, final String videoId, final boolean deleteReplay) {
        this.presenter = presenter;
        this.videoId = videoId;
        this.deleteReplay = deleteReplay;
    }

    @Override
    public final void onSuccess(NetVideoStatUtils.WatchLiveInfo info) {
        // Once the presenter has finished, a late video-info result must not start a new request.
        if (presenter.finished) {
            return;
        }
        // A null info or videoInfo on success sends no request at all, unlike onFailure, which
        // always requests.
        if (info != null && info.videoInfo != null) {
            presenter.videoInfo = info.videoInfo;
            presenter.requestLiveEnd(videoId, deleteReplay);
        }
    }

    @Override
    public final void onFailure() {
        // The end-page data is still requested without video info, and the finished flag is not
        // checked here.
        presenter.requestLiveEnd(videoId, deleteReplay);
    }

    final NewUpLiveEndPresenter presenter;

    final String videoId;

    final boolean deleteReplay;

}
