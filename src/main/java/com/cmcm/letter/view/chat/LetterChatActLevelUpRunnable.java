/*
 * Reports a level-up to the account, Facebook and UA trackers. It then shows the level-up view if
 * the activity can still display it.
 */
package com.cmcm.letter.view.chat;

import com.cmcm.BloodEyeApplication;
import com.cmcm.liveme.facebook.FacebookHelper;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.util.UaHelper;
import com.torrovex.cmvideo.chat.activity.LevelUpMsgBean;

final class LetterChatActLevelUpRunnable implements Runnable {
    final LetterChatAct activity;
    final LevelUpMsgBean levelUpMsg;

    LetterChatActLevelUpRunnable(LetterChatAct letterChatAct, LevelUpMsgBean levelUpMsgBean) {
        this.activity = letterChatAct;
        this.levelUpMsg = levelUpMsgBean;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Reporting runs first and has no conditions, so the level-up is logged even when the
        // screen is gone.
        AccountActionUtil.reportLevelUp(this.levelUpMsg.level, this.levelUpMsg.uid, this.levelUpMsg.nickname, this.levelUpMsg.avatar, "");
        FacebookHelper.getInstance();
        FacebookHelper.logLevelUp(this.levelUpMsg.level);
        BloodEyeApplication.getInstance().getApplicationContext();
        UaHelper.getInstance();
        UaHelper.trackLevelUp(this.levelUpMsg.level);
        // The view is shown only when all of these hold: the activity's own destroyed flag is
        // clear, the activity is not finishing or destroyed, and a level-up handler exists.
        if (!this.activity.destroyed && !this.activity.isFinishing() && !this.activity.isDestroyed() && this.activity.levelUpHandler != null) {
            this.activity.levelUpHandler.showLevelUp(this.levelUpMsg);
        }
    }
}
