/*
 * Image-load callback that puts the loaded bitmap, as an image span, over the first two-space
 * placeholder in a text view. A failed load leaves the text as it is.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.guardin.MyImageSpan;

/**
 * 图片加载完成后替换文本中的双空格占位符
 */
final class ChatMessageListControllerPlaceholderImageLoader implements ImageUtils.LoadImageCallback {
    final ChatMessageListController controller;
    final TextView textView;

    ChatMessageListControllerPlaceholderImageLoader(ChatMessageListController controller, TextView textView) {
        this.controller = controller;
        this.textView = textView;
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        MyImageSpan imageSpan = new MyImageSpan(ApplicationDelegate.getContext().getApplicationContext(), bitmap);
        String name = textView.getText().toString();
        String placeholder = "  ";
        // Finds only the first pair. For example, "ab  cd" gives 2, so the image covers index 2
        // and the space at index 3 remains. When there is no pair, the text is unchanged.
        int startIndex = name.indexOf(placeholder);
        if(startIndex != -1){
            SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText());
            // Only the first of the two spaces is covered.
            spannable.setSpan(imageSpan, startIndex, startIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Built from the current text, so spans already on it are carried over next to the new
            // image.
            textView.setText(spannable);
        }
    }
}
