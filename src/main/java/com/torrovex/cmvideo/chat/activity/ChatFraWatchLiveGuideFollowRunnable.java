/*
 * Posts a follow-guide message into the fragment's chat, built from the video owner's id, name,
 * avatar and the supplied text. It then reports the follow guide with that uid and the current
 * account id. It needs both video info and a message list controller.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.torrovex.cmvideo.chat.msgcontent.GuideFollowMsgContent;

final class ChatFraWatchLiveGuideFollowRunnable implements Runnable {
    final String guideText;
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveGuideFollowRunnable(ChatFraWatchLive chatFraWatchLive, String guideText) {
        this.fragment = chatFraWatchLive;
        this.guideText = guideText;
    }

    @Override
    public final void run() {
        // Not shown once the user already follows the owner.
        if (this.fragment.videoInfo != null && this.fragment.messageListController != null && !this.fragment.hasFollowed) {
            GuideFollowMsgContent guideFollowMsgContent = new GuideFollowMsgContent(this.fragment.videoInfo.ownerId, this.fragment.videoInfo.ownerName, this.fragment.videoInfo.ownerAvatar, this.guideText);
            // The message goes through the same handler as messages forwarded from the
            // first-recharge dialog.
            this.fragment.onRongMessage(guideFollowMsgContent);
            // The follow report uses the uid from the message just built.
            AccountReportUtil.reportFollow(4, 15, guideFollowMsgContent.getUid(), AccountManager.getInstance().getAccountId());
        }
    }
}
