/*
 * Posts a guide-to-send-gift message into the chat and reports the message action. It runs only
 * when the room is set up and the live data manager says the "newgift_tip" should show.
 */
package com.torrovex.cmvideo.chat.activity;

import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.torrovex.cmvideo.chat.msgcontent.GuideSendGiftMsgContent;

final class ChatFraWatchLiveGuideGiftRunnable implements Runnable {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveGuideGiftRunnable(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void run() {
        if (this.fragment.videoInfo != null && this.fragment.messageListController != null && this.fragment.liveDataManager != null && this.fragment.liveDataManager.shouldShowTip("newgift_tip")) {
            this.fragment.onRongMessage(new GuideSendGiftMsgContent());
            // Sends 5, 1, 2 with the room video id; the speak guide sends 4 in the first of these
            // positions.
            FirstRechargeReport.reportMsgAct(this.fragment.getRoomVideoId(), 5, 1, 2);
        }
    }
}
