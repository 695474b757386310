/*
 * Builds a guide line asking the viewer to send a gift. It is the localized text with a white
 * heart icon over a leading ^ and an arrow icon over a trailing _, each drawn 16dp square. The
 * spans are made once in the constructor, and getContent returns them.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.guardin.MyImageSpan;
import com.calvatra.immsgmodel.CMBaseMsgContent;

/**
 * 引导送礼物
 */
@SuppressLint("ParcelCreator")
public class GuideSendGiftMsgContent extends CMBaseMsgContent {

    private SpannableString text;

    public GuideSendGiftMsgContent() {
        buildText();
    }

    private void buildText() {

        // The caret and the underscore are placeholders for image spans, and the space keeps the
        // arrow apart from the text. If the resource text held an underscore, indexOf below would
        // put the arrow on that character instead of the last one.
        String content = "^" + ApplicationDelegate.getContext().getString(R.string.new_user_guide_send_gift) + " " + "_";

        Drawable drawable = new BitmapDrawable(BitmapFactory.decodeResource(
                ApplicationDelegate.getContext().getResources(),
                R.drawable.icon_heart_white));
        drawable.setBounds(0, 0, DimenUtils.dpToPx(16.0F), DimenUtils.dpToPx(16.0F));

        text = new SpannableString(content);
        MyImageSpan imgTop = new MyImageSpan(drawable);
        text.setSpan(imgTop, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int index = content.indexOf("_");
        Drawable drawableBot = new BitmapDrawable(BitmapFactory.decodeResource(
                ApplicationDelegate.getContext().getResources(),
                R.drawable.constel_arrow));
        drawableBot.setBounds(0, 0, DimenUtils.dpToPx(16.0F), DimenUtils.dpToPx(16.0F));
        MyImageSpan imgBot = new MyImageSpan(drawableBot);
        // For the text Send a gift, the content is ^Send a gift _, which is 14 characters long, so
        // index is 13 and the arrow span covers 13 to 14.
        text.setSpan(imgBot, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableString getContent() {
        return text;
    }

}
