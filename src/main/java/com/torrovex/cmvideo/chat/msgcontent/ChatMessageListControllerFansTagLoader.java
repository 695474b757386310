/*
 * Image-load callback for fan-tag artwork. When the image arrives, it builds a tag bitmap from the
 * tag bean and the loaded image and puts it over the placeholder in the chat text view. When the
 * tag carries a uid, it also attaches a FansTagClickSpan that shares this loader's controller and
 * tag. It enables link touch handling so taps reach that span. A failed load changes nothing.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.CenteredImageSpan;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.fansTag.FansTagView;
import com.cmcm.user.fansTag.bean.BaseTag;
import com.cmcm.view.BaseTextView;
import com.cmcm.view.LinkTouchMovementMethod;
import com.calvatra.immsgmodel.BaseContent;

/**
 * 粉丝标签
 */
final class ChatMessageListControllerFansTagLoader implements ImageUtils.LoadImageCallback {
    final ChatMessageListController controller;
    final BaseContent.TagBean mTag;
    final BaseTextView textView;

    ChatMessageListControllerFansTagLoader(ChatMessageListController controller, BaseContent.TagBean mTag, BaseTextView textView) {
        this.controller = controller;
        this.mTag = mTag;
        this.textView = textView;
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        CenteredImageSpan imageSpan = new CenteredImageSpan(ApplicationDelegate.getAppContext(), FansTagView.createTagBitmap(BaseTag.fromTagBean(mTag), bitmap), 1);

        // 用标签图片替换文本中的占位符
        int index = textView.getText().toString().indexOf("\u3000 ");
        if (index != -1) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText());
            spannable.setSpan(imageSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The tag is made clickable only when it has a uid, which matches the check in the
            // click span.
            if (mTag != null && !TextUtils.isEmpty(mTag.getTagUid())) {
                spannable.setSpan(new ChatMessageListControllerFansTagClickSpan(this), index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setLinkTouchMovementMethod(new LinkTouchMovementMethod());
            }

            textView.setText(spannable);
        }
    }
}
