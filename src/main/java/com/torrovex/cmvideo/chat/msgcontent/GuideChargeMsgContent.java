/*
 * Builds a first-charge hint line for one of two guide types, as a SpannableString in which a
 * leading icon and a coin icon replace placeholder characters. The text and its spans are built
 * once in the constructor from the application context's resources, and getContent returns that
 * same object each time.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.cm.common.common.DimenUtils;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;
import com.cmcm.user.guardin.MyImageSpan;
import com.calvatra.immsgmodel.CMBaseMsgContent;

@SuppressLint("ParcelCreator")
public class GuideChargeMsgContent extends CMBaseMsgContent {

    private SpannableString text;
    private int type;

    /**
     * Any type other than 1 gets the second string and the anchor icon.
     */
    public GuideChargeMsgContent(int type) {
        this.type = type;
        buildText();
    }

    private void buildText() {
        String content;

        Drawable drawable;
        if (type == 1) {
            // The first icon span, over range 0 to 1, covers the leading ^. The format argument 1_
            // puts an underscore into the text for the coin icon to replace.
            content = "^" + ApplicationDelegate.getContext().getString(R.string.guide_first_charge_1, "1_");
            drawable = new BitmapDrawable(BitmapFactory.decodeResource(
                    ApplicationDelegate.getContext().getResources(), R.drawable.icon_heart_white));
        } else {
            content = "^" + ApplicationDelegate.getContext().getString(R.string.guide_first_charge_2, "1_");
            drawable = new BitmapDrawable(BitmapFactory.decodeResource(
                    ApplicationDelegate.getContext().getResources(), R.drawable.icon_anchor_white));
        }
        drawable.setBounds(0, 0, DimenUtils.dpToPx(16.0F), DimenUtils.dpToPx(16.0F));

        text = new SpannableString(content);
        MyImageSpan img = new MyImageSpan(drawable);
        text.setSpan(img, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // indexOf finds the first underscore, so the coin lands on the one from the format
        // argument only if the resource text has none before it. For example, for content ^Get 1_
        // the index is 6 and the coin span covers 6 to 7.
        int inx = content.indexOf("_");

        Drawable drawable1 = new BitmapDrawable(BitmapFactory.decodeResource(
                ApplicationDelegate.getContext().getResources(), R.drawable.task_coins));
        drawable1.setBounds(0, 0, DimenUtils.dpToPx(16.0F), DimenUtils.dpToPx(16.0F));
        MyImageSpan imgTop = new MyImageSpan(drawable1);
        text.setSpan(imgTop, inx, inx + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableString getContent() {
        return text;
    }

    public int getType() {
        return type;
    }
}
