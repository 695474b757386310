/*
 * A tap handler for the home page's follow popup. While the page is alive and the host's login
 * check passes, it opens the vcall video list; it then dismisses the shared followPopup, clears it
 * and reports event 20.
 */
package com.cmcm.user;

import android.content.Context;
import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.util.PostALGDataUtil;
import com.cmcm.livesdk.CalvaTraClient;
import com.ralviria.recordlib.service.util.LogHelper;

public class FollowPopClickListener implements View.OnClickListener {
    final HomePageFra homePageFra;

    public FollowPopClickListener(HomePageFra homePageFra) {
        this.homePageFra = homePageFra;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.homePageFra.isAlive()) {
            LogHelper.d("HomePageFra", "onClickFollowPop");
            // The vcall video list opens only when the login check passes.
            if (ApplicationDelegate.getHost().checkLogin((Context) this.homePageFra.activity)) {
                CalvaTraClient.getInstance().liveInterface.openVcallVideoList(this.homePageFra.activity);
            }
        }
        // This runs even when the page is no longer alive. Clearing the field also leaves nothing
        // for PopupShowRunnable's timed dismiss to act on.
        if (this.homePageFra.followPopup != null) {
            this.homePageFra.followPopup.dismiss();
            this.homePageFra.followPopup = null;
        }
        PostALGDataUtil.report(20);
    }
}
