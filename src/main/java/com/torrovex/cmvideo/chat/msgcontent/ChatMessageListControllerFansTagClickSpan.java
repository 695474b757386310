/*
 * Clickable span placed over a fan-tag image in a chat line. A tap opens the tag owner's anchor
 * page. The span draws in the link colour without an underline.
 */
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
    final ChatMessageListControllerFansTagLoader loader;

    ChatMessageListControllerFansTagClickSpan(ChatMessageListControllerFansTagLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onClick(View view) {

        boolean isAdmin = false;
        if (loader.controller.chatMsgClickListener != null) {
            isAdmin = loader.controller.chatMsgClickListener.isAdmin();
        }
        // Opens the page only when the tag has a uid and the viewer is neither the host nor an
        // admin. With no click listener, the viewer counts as not an admin.
        if (loader.mTag != null && !TextUtils.isEmpty(loader.mTag.getTagUid()) && !loader.controller.isHost && !isAdmin) {
            CalvaTraClient.getInstance().liveInterface.openAnchorPage(loader.controller.activity, loader.mTag.getTagUid(), null, 21, false);
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(textPaint.linkColor);
        textPaint.setUnderlineText(false);
    }
}
