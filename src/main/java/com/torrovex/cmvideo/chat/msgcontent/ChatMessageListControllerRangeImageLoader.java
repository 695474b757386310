/*
 * Image load callback that covers a fixed character range of a text with a downloaded bitmap. The
 * builder, the range and the view are captured when the load starts. When the bitmap arrives, it
 * becomes a centred image span on that range, and the builder is set back on the view. A failed
 * load leaves the text as it was.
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

/**
 * 图片加载完成后把指定区间替换为图片
 */
final class ChatMessageListControllerRangeImageLoader implements ImageUtils.LoadImageCallback {
    final ChatMessageListController controller;
    final SpannableStringBuilder builder;
    /**
     * start and end mark a half-open range: start 3 and end 4 covers only the fourth character.
     */
    final int end;
    final int start;
    final TextView textView;

    ChatMessageListControllerRangeImageLoader(ChatMessageListController controller, SpannableStringBuilder builder, int start, int end, TextView textView) {
        this.controller = controller;
        this.builder = builder;
        this.start = start;
        this.end = end;
        this.textView = textView;
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // start must not be after end, and both must lie within builder when this runs, or setSpan
        // below throws IndexOutOfBoundsException.
        CenteredImageSpan imageSpan = new CenteredImageSpan(ApplicationDelegate.getContext(), bitmap, 0);
        // The span goes onto the shared builder itself, not a copy, and the whole builder is then
        // set back on the view.
        builder.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The view gets the whole builder and shows it in place of whatever text it holds at this
        // point.
        textView.setText(builder);
    }
}
