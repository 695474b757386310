/*
 * Handles a tap on the follow button of a guide-follow message. It blocks further taps, reports
 * the follow, posts the alg follow action and starts the follow request. The follow request's
 * callback marks the message as followed and refreshes the list.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.view.View;

import com.cm.util.PostALGDataUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.dialog.FollowCommonManager;

/**
 * 引导关注消息
 * 点击关注
 */
class ChatMessageListControllerGuideFollowClickListener implements View.OnClickListener {
    final ChatMessageListController.GuideMessageViewHolder holder;
    final GuideFollowMsgContent content;

    ChatMessageListControllerGuideFollowClickListener(ChatMessageListController.GuideMessageViewHolder holder, GuideFollowMsgContent content) {
        this.holder = holder;
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        // Turns clicking off right away to block repeat follows. A later refresh redraws the item.
        this.holder.bottomButtonLayout.setClickable(false);

        // Reports the follow with the message's uid and the logged-in account id.
        AccountReportUtil.reportFollow(2, 15, this.content.getUid(),
                AccountManager.getInstance().getAccountId());

        // 执行alg关注用户action
        PostALGDataUtil action = new PostALGDataUtil();
        // A null videoInfo sends an empty string as the alg data, and the host uid is sent either
        // way.
        action.postFollowAction(this.holder.controller.videoInfo != null ? this.holder.controller.videoInfo.algData : "",
                this.holder.controller.hostUid);

        // Source 15 matches the source passed to reportFollow above.
        FollowCommonManager.follow(this.content.getUid(), true, 0, 15, this.holder.controller.roomId,
                new ChatMessageListControllerGuideFollowCallback(this));
    }
}
