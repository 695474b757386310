/*
 * Puts a VIP-level badge into a chat line's TextView once the badge image has loaded. On success
 * the loaded bitmap becomes a centered image span laid over the first character of the "\b "
 * placeholder in the view's current text; a failed load leaves the text untouched.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.CenteredImageSpan;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.viplevel.VipLevelView;
import com.calvatra.immsgmodel.BaseContent;

/**
 * vip等级图标显示
 */
final class ChatMessageListControllerVipBadgeLoader implements ImageUtils.LoadImageCallback {
    final ChatMessageListController controller;
    final BaseContent.VipLevelInfo vipLevelInfo;
    final TextView textView;

    ChatMessageListControllerVipBadgeLoader(ChatMessageListController controller, BaseContent.VipLevelInfo vipLevelInfo, TextView textView) {
        this.controller = controller;
        this.vipLevelInfo = vipLevelInfo;
        this.textView = textView;
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        CenteredImageSpan imageSpan = new CenteredImageSpan(ApplicationDelegate.getAppContext(), VipLevelView.createVipBadge(vipLevelInfo, bitmap, true, 0), 1);
        String name = textView.getText().toString();
        // The search runs on the text as it is when the image arrives, not when the load began;
        // toString keeps the same character positions as the CharSequence.
        int currIndex = name.indexOf("\b ");
        // If the placeholder is gone, nothing is drawn. Only its first character gets the span.
        if (currIndex != -1) {
            // Built from getText() rather than name so the spans the text already has survive.
            SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText());
            // For "\b Tom", currIndex is 0 and the badge covers only index 0.
            spannable.setSpan(imageSpan, currIndex, currIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        }
    }
}
