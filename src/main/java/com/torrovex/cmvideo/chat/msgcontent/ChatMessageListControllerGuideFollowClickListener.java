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
    final ChatMessageListController.GuideMessageViewHolder this$1;
    final GuideFollowMsgContent content;

    ChatMessageListControllerGuideFollowClickListener(ChatMessageListController.GuideMessageViewHolder paramGuideMessageViewHolder, GuideFollowMsgContent paramGuideFollowMsgContent) {
        this.this$1 = paramGuideMessageViewHolder;
        this.content = paramGuideFollowMsgContent;
    }

    @Override
    public void onClick(View paramView) {
        // Turns clicking off right away to block repeat follows. A later refresh redraws the item.
        this.this$1.bottomButtonLayout.setClickable(false);

        AccountReportUtil.reportFollow(2, 15, this.content.getUid(),
                AccountManager.getInstance().getAccountId());

        // 执行alg关注用户action
        PostALGDataUtil action = new PostALGDataUtil();
        action.postFollowAction(this.this$1.controller.videoInfo != null ? this.this$1.controller.videoInfo.algData : "",
                this.this$1.controller.hostUid);

        // Source 15 matches the source passed to reportFollow above.
        FollowCommonManager.follow(this.content.getUid(), true, 0, 15, this.this$1.controller.roomId,
                new ChatMessageListControllerGuideFollowCallback(this));
    }
}
