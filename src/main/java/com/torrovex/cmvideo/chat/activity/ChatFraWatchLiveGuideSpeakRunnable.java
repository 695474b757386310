/*
 * Posts a guide-to-speak message into the chat and reports it. The text comes from
 * new_user_guide_speak with the current user's nickname, and it is posted only once the video
 * info, message list and input fragment all exist.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.torrovex.cmvideo.chat.msgcontent.GuideSpeakMsgContent;

final class ChatFraWatchLiveGuideSpeakRunnable implements Runnable {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveGuideSpeakRunnable(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void run() {
        if (this.fragment.videoInfo != null && this.fragment.messageListController != null && this.fragment.msgInputFragment != null) {
            // The current account info must be present here, because its nickname is read
            // directly.
            this.fragment.onRongMessage(new GuideSpeakMsgContent(this.fragment.getString(R.string.new_user_guide_speak, AccountManager.getInstance().getCurrentInfo().nickname)));
            FirstRechargeReport.reportMsgAct(this.fragment.getRoomVideoId(), 4, 1, 2);
        }
    }
}
