/*
 * Builds a speaking hint for a given nickname. A 16dp speak icon replaces the leading ^, and a
 * 12dp right arrow replaces the _ after the name. The spannable is created once in the constructor
 * and returned as it is.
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

@SuppressLint("ParcelCreator")
public class GuideSpeakMsgContent extends CMBaseMsgContent {

    private SpannableString text;

    public GuideSpeakMsgContent(String nickName) {
        buildText(nickName);
    }

    private void buildText(String nickName) {

        // For the nickname Bob the content is ^ Bob_, so the icon covers 0 to 1 and indexOf gives
        // 5 for the arrow span 5 to 6. A nickname that contains an underscore gets the arrow drawn
        // over its first underscore instead.
        String content = "^ " + nickName + "_";

        Drawable drawable = new BitmapDrawable(BitmapFactory.decodeResource(
                ApplicationDelegate.getContext().getResources(),
                R.drawable.ic_speak_white));
        drawable.setBounds(0, 0, DimenUtils.dpToPx(16.0F), DimenUtils.dpToPx(16.0F));

        text = new SpannableString(content);
        MyImageSpan imgTop = new MyImageSpan(drawable);
        text.setSpan(imgTop, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int index = content.indexOf("_");
        Drawable drawableBot = new BitmapDrawable(BitmapFactory.decodeResource(
                ApplicationDelegate.getContext().getResources(),
                R.drawable.ic_arrow_right_white));
        drawableBot.setBounds(0, 0, DimenUtils.dpToPx(12.0F), DimenUtils.dpToPx(12.0F));
        MyImageSpan imgBot = new MyImageSpan(drawableBot);
        text.setSpan(imgBot, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableString getContent() {
        return text;
    }
}
