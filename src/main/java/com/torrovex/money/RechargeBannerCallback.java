/*
 * Receives the reply to the banner query sent by RechargePresenter.queryChannelBanner. It clears
 * the presenter's dialogPending flag right away on the calling thread. It then switches to the
 * main thread and passes the BannerData to the presenter's view. That hand-off happens only when
 * the activity is still alive, the result code is 1 and the banner list is non-empty.
 */
package com.torrovex.money;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.torrovex.tasksystem.banner.BannerData;

public final class RechargeBannerCallback implements AsyncActionCallback {
    final RechargePresenter presenter;

    public RechargeBannerCallback(RechargePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(final int resultCode, final Object result) {
        // Cleared for every result code, before the main-thread hop, so a failed or empty reply
        // also ends the pending state.
        this.presenter.dialogPending = false;
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                if (RechargeBannerCallback.this.presenter.isActivityAlive()) {
                    if (resultCode == 1) {
                        if (result != null && result instanceof BannerData) {
                            BannerData data = (BannerData)result;
                            if (data.data != null && !data.data.isEmpty()) {
                                if (RechargeBannerCallback.this.presenter.viewInterface != null) {
                                    RechargeBannerCallback.this.presenter.viewInterface.showBanner(data);
                                }
                            }
                        }
                    }

                }
            }
        });
    }
}
