package com.torrovex.cmvideo.chat.msgcontent;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cmcm.livesdk.CalvaTraClient;

/**
 * 粉丝标签点击，显示标签用户的个人信息
 */
final class ChatMessageListControllerFansTagClickSpan extends ClickableSpan {
    final ChatMessageListControllerFansTagLoader this$1;

    ChatMessageListControllerFansTagClickSpan(ChatMessageListControllerFansTagLoader fansTagHelper) {
        this.this$1 = fansTagHelper;
    }

    @Override
    public final void onClick(View paramView) {

        boolean isAdmin = false;
        if (this$1.this$0.chatMsgClickListener != null) {
            isAdmin = this$1.this$0.chatMsgClickListener.isAdmin();
        }
        // Needs a tag with a non-empty tag uid. The admin state is read at click time, not when
        // the span is created.
        if (this$1.mTag != null && !TextUtils.isEmpty(this$1.mTag.getTagUid()) && !this$1.this$0.isHost && !isAdmin) {
            CalvaTraClient.getInstance().liveInterface.startVideoPlayer(this$1.this$0.activity, this$1.mTag.getTagUid(), null, 21, false);
        }
    }

    @Override
    public final void updateDrawState(TextPaint paramTextPaint) {
        // Draws in the link colour without an underline.
        paramTextPaint.setColor(paramTextPaint.linkColor);
        paramTextPaint.setUnderlineText(false);
    }
}
