/*
 * Reports a level-up taken from a LevelUpMsgBean. It sends the level, title, icon and description
 * through AccountActionUtil, and logs the level with FacebookHelper and UaHelper. It then shows
 * the level-up dialog through levelUpDialogsManager.
 */
package com.cmcm.cmlive.activity;

import com.cmcm.BloodEyeApplication;
import com.cmcm.liveme.facebook.FacebookHelper;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.util.UaHelper;
import com.torrovex.cmvideo.chat.activity.LevelUpMsgBean;

final class VideoListActivityLevelUpTask implements Runnable {
    final VideoListActivity activity;
    final LevelUpMsgBean bean;

    VideoListActivityLevelUpTask(VideoListActivity videoListActivity, LevelUpMsgBean levelUpMsgBean) {
        this.activity = videoListActivity;
        this.bean = levelUpMsgBean;
    }

    public final void run() {
        AccountActionUtil.reportLevelUp(this.bean.level, this.bean.title, this.bean.icon, this.bean.desc, "");
        FacebookHelper.getInstance();
        FacebookHelper.logLevelUp(this.bean.level);
        BloodEyeApplication.getContext().getApplicationContext();
        UaHelper.getInstance();
        UaHelper.trackLevelUp(this.bean.level);
        // The reports above always run, while the dialog appears only if the activity is not
        // paused, finishing or destroyed and the manager exists.
        if (!this.activity.paused && !this.activity.isFinishing() && !this.activity.isDestroyed() && this.activity.levelUpDialogsManager != null) {
            this.activity.levelUpDialogsManager.showLevelUp(this.bean);
        }
    }
}
