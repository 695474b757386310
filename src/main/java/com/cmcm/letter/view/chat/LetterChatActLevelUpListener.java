/*
 * Turns level-up system messages into an on-screen level-up and a rating event.
 */
package com.cmcm.letter.view.chat;

import com.cmcm.cmlive.activity.event.RatingMsgEvent;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.activity.LevelUpMsgBean;

import de.greenrobot.event.EventBus;

final class LetterChatActLevelUpListener implements LetterChatMessageHandler.LevelUpListener {
    final LetterChatAct activity;

    LetterChatActLevelUpListener(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    @Override // com.cmcm.letter.view.chat.LetterChatMessageHandler.LevelUpListener
    public final void onLevelUp(LetterSysMsgContent content) {
        LetterChatAct letterChatAct = this.activity;
        LevelUpMsgBean levelUpMessage = LevelUpMsgBean.parse(content.extra);
        // Three conditions must all hold: the parsed bean exists, is valid, and should be shown.
        // Only then is the display runnable posted and, for level 3 and up, the account badge
        // updated.
        if (!(levelUpMessage == null || !levelUpMessage.isValid() || !levelUpMessage.shouldShow())) {
            letterChatAct.mainHandler.post(new LetterChatActLevelUpRunnable(letterChatAct, levelUpMessage));
            if (levelUpMessage.level >= 3) {
                AccountManager.getInstance().getCurrentInfo().levelBadge = String.valueOf(levelUpMessage.levelBadge);
            }
        }
        // The rating event needs only a valid bean. For example, a valid level 12 bean with
        // shouldShow false shows nothing but still posts an event with true.
        if (levelUpMessage != null && levelUpMessage.isValid()) {
            EventBus.getDefault().post(new RatingMsgEvent(levelUpMessage.level >= 10));
        }
    }
}
