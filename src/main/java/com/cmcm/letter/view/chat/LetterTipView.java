package com.cmcm.letter.view.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cmcm.live.utils.DimenUtils;

/**
 * One button of a chat message's long-press menu; every button is tipHeight pixels high, and the
 * menu is placed that far above the message.
 */
public class LetterTipView extends AppCompatTextView {

    public static final int tipHeight = DimenUtils.dpToPx(36.0f);

    public LetterTipView(Context context) {
        super(context);
    }

    public LetterTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
