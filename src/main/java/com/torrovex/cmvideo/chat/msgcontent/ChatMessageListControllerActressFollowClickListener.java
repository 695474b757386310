/*
 * Handles a tap on an actress follow-request chat message. It reports two tracking events and
 * notifies the controller's click listener. It then marks the message and its row as no longer
 * clickable and shows the followed icon at once. Next it posts an algorithm follow action. Last,
 * it starts the follow request with a callback that reaches back through this listener's holder
 * and content.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.view.View;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.util.PostALGDataUtil;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountReportUtil;
import com.cmcm.user.dialog.FollowCommonManager;

/**
 * actress type
 */
class ChatMessageListControllerActressFollowClickListener implements View.OnClickListener {
    final ChatMessageListController.ChatMessageViewHolder holder;
    final ActressAskFollowerMsgContent content;

    ChatMessageListControllerActressFollowClickListener(ChatMessageListController.ChatMessageViewHolder holder, ActressAskFollowerMsgContent content) {
        this.holder = holder;
        this.content = content;
    }

    @Override
    public void onClick(View view) {

        // kewl_70043
        BaseTracerImpl baseTracerImpl = new BaseTracerImpl("kewl_70043");
        baseTracerImpl.report();

        // kewl_liveroom_follow
        BaseTracer tracer = new BaseTracerImpl("kewl_liveroom_follow");
        tracer.put("click", 1);
        tracer.report();

        // chatMsgClickListener may be unset, so the hook runs only when it is present.
        if (holder.controller.chatMsgClickListener != null) {
            this.holder.controller.chatMsgClickListener.onFollowClick();
        }

        ActressAskFollowerMsgContent actressAskFollowerMsgContent = this.content;
        AccountReportUtil.reportFollowSource(2, actressAskFollowerMsgContent.getHostId(), "0");

        // Clears the flag on the message and on the row container before the request is sent, so
        // the followed state shows before the server answers.
        actressAskFollowerMsgContent.clickable = false;
        this.holder.itemContainer.setClickable(false);
        // follow human
        this.holder.followBtn.setImageResource(R.drawable.followed);

        // 执行alg关注用户action
        PostALGDataUtil action = new PostALGDataUtil();
        // When videoInfo is absent, an empty alg string is sent.
        action.postFollowAction(this.holder.controller.videoInfo != null ? this.holder.controller.videoInfo.algData : "",
                this.holder.controller.hostUid);

        // Sent last, after the UI already shows followed.
        // ChatMessageListControllerActressFollowCallback receives the outcome.
        FollowCommonManager.follow(actressAskFollowerMsgContent.getHostId(), true, 0, 2, this.holder.controller.roomId,
                new ChatMessageListControllerActressFollowCallback(this));
    }
}
