/*
 * Callback for an optional user-info request. On result code 1 with a UserOptionalMessage.Result,
 * it posts work to the activity's UI handler. That work updates the account's first-recharge info
 * and daily discount, then starts loading the large and small first-recharge banner images without
 * a callback.
 */
package com.cmcm.cmlive.activity;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.UserOptionalMessage;
import com.cmcm.user.account.AccountManager;

final class VideoListActivityOptionalInfoCallback implements AsyncActionCallback {
    final VideoListActivity activity;

    VideoListActivityOptionalInfoCallback(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public final void onResult(int resultCode, final Object data) {
        if (resultCode == 1 && data != null && (data instanceof UserOptionalMessage.Result)) {
            // The fields are changed on the UI handler's thread. The banner URLs are read back
            // from AccountManager after updateFirstRecharge has run.
            this.activity.uiHandler.post(new Runnable() {
                public final void run() {
                    UserOptionalMessage.Result result = (UserOptionalMessage.Result) data;
                    if (result != null) {
                        AccountManager.getInstance().getOptionalInfo().updateFirstRecharge(result.firstRecharge);
                        AccountManager.getInstance().getOptionalInfo().dailyDiscount = result.dailyDiscount;
                        Commons.loadImage(AccountManager.getInstance().getOptionalInfo().firstRecharge.largeBannerUrl, (ImageUtils.LoadImageCallback) null);
                        Commons.loadImage(AccountManager.getInstance().getOptionalInfo().firstRecharge.smallBannerUrl, (ImageUtils.LoadImageCallback) null);
                    }
                }
            });
        }
    }
}
